/*
 * Shows the more-apps list, read once from the database, and opens a tapped entry's link. onCreate
 * attaches an empty adapter, then the single-value read refills the shared apps list and refreshes
 * the adapter. The adapter binds name and icon from that list and sends taps back to openApp.
 */
package com.syneno.christmasphotoframes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photoframe.AppUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrevel.christmasphotogajrup.photoeditor.model.AdsModel;

import java.util.ArrayList;

/**
 * "More apps": the AdsModel entries under the database node MORE_APPS (name, icon turl, store
 * url); a tap opens the entry's url.
 */
public class AdsListActivity extends AppCompatActivity {
    public static final String MORE_APPS = "ChristmasPhotoEditor/MoreApps";
    /**
     * Shared by the activity and its adapter; only the database listener changes it.
     */
    public final ArrayList<AdsModel> apps = new ArrayList<>();
    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_list_activity);
        RecyclerView recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set before the read starts, so the list shows empty until the data
        // arrives.
        adapter = new AppAdapter(this);
        recyclerView.setAdapter(adapter);
        ChristmasEditorFrameApplication.database.getReference(MORE_APPS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared before filling, so each read replaces the list rather than adding to it.
                apps.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    apps.add(child.getValue(AdsModel.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a failed read the list stays empty and the database error message is shown.
                AppUtils.showMessageToast(AdsListActivity.this, error.getMessage());
            }
        });
    }

    public final void openApp(AdsModel app) {
        try {
            // ACTION_VIEW lets the system pick a handler, such as a store app or a browser, for
            // the entry's url.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
        } catch (ActivityNotFoundException e) {
            AppUtils.showMessageToast(this, getString(R.string.app_not_found));
        }
    }

    public static final class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
        /**
         * The nested class is static, so it reaches the activity through this field rather than
         * implicitly.
         */
        private final AdsListActivity activity;

        AppAdapter(AdsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            AdsModel app = activity.apps.get(position);
            holder.name.setText(app.getName());
            // Passing the activity to Glide ties the load to the activity's lifecycle.
            Glide.with(activity).load(app.getTurl()).into(holder.icon);
            // The entry is looked up by the holder's position at tap time, so a recycled cell
            // opens the entry it shows now.
            holder.itemView.setOnClickListener(v -> activity.openApp(activity.apps.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return activity.apps.size();
        }

        public static final class AppHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            AppHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.txt_name);
            }
        }
    }
}

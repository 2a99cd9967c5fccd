/*
 * Defines a binder interface with one call, notifyTables, in its local Stub form and its remote
 * Proxy form. The Proxy writes the interface token and the table names into a parcel and sends
 * transaction 1 one-way. Stub.onTransact reads the same array back, treats itself as an
 * InvalidationClient.CallbackStub, and passes the tables to that client's executor as a
 * TaskRunnable of kind 0. The binder thread therefore returns without doing the observer work
 * itself.
 */
package invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import checks.Intrinsics;

public interface InvalidationCallback extends IInterface {
  void notifyTables(String[] tables) throws RemoteException;

  abstract class Stub extends Binder implements InvalidationCallback {
    public Stub() {
      attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
    }

    /**
     * A null binder gives null, and a binder in the same process returns its local object
     * directly; anything else is wrapped in a Proxy.
     */
    public static InvalidationCallback asInterface(IBinder binder) {
      if (binder == null) return null;
      IInterface iInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
      if (iInterface != null && iInterface instanceof InvalidationCallback) return (InvalidationCallback) iInterface;
      return new Proxy(binder);
    }

    @Override
    public final boolean onTransact(int i, Parcel dataIn, Parcel reply, int i2) throws RemoteException {
      // Codes 1 to 0xFFFFFF are the user transaction range, so they must carry this descriptor
      // token, and enforceInterface throws SecurityException when it doesn't match.
      if (i >= 1 && i <= 16777215) dataIn.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
      // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor string.
      if (i != 1598968902) {
        if (i == 1) {
          String[] tables = dataIn.createStringArray();
          InvalidationClient.CallbackStub callbackStub = (InvalidationClient.CallbackStub) this;
          Intrinsics.checkNotNullParameter(tables, "tables");
          InvalidationClient client = callbackStub.this$0;

          // The notification only queues the work, so slow observers don't hold the binder thread.
          client.executor.execute(new TaskRunnable(client, tables,0));
          return true;
        }
        return super.onTransact(i, dataIn, reply, i2);
      } else {
        reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
        return true;
      }
    }

    @Override
    public final IBinder asBinder() {
      return this;
    }

    public static final class Proxy implements InvalidationCallback {
      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public void notifyTables(String[] tables) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
          obtain.writeStringArray(tables);
          // Flag 1 is FLAG_ONEWAY, so there is no reply parcel and the caller doesn't wait for the
          // other side.
          remote.transact(1, obtain, null, 1);
        } finally {
          // The parcel is recycled in finally so it returns to the pool even when transact throws.
          obtain.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}

/*
 * Defines a binder interface for registering an InvalidationCallback under a name, which returns
 * an int id, and for broadcasting a set of invalidated table names tagged with an int.
 * Stub.onTransact dispatches code 1 (register), code 2 (remove a callback and its id) and code 3
 * (broadcast). It forwards these to a MultiInstanceInvalidationService$a, which it assumes itself
 * to be. Proxy writes the same fields in the same order the Stub reads them, and that order must
 * stay in step on both sides. Code 3 is sent one-way, and code 1 waits for a reply carrying the
 * id.
 */
package invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService;
import androidx.room.MultiInstanceInvalidationService$a;

import checks.Intrinsics;

public interface InvalidationService extends IInterface {

  public void broadcastInvalidation(int i, String[] tables) throws RemoteException;

  public int registerCallback(InvalidationCallback invalidationCallback, String str) throws RemoteException;

  public static abstract class Stub extends Binder implements InvalidationService {
    public static final int NO_OP_CODE = 0;

    public Stub() {
      attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
      // Codes 1 to 0xFFFFFF must start with this descriptor token, or enforceInterface throws
      // SecurityException.
      if (i >= 1 && i <= 16777215) {
        parcel.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
      }
      // IBinder.INTERFACE_TRANSACTION is answered with the descriptor.
      if (i == 1598968902) {
        parcel2.writeString("androidx.room.IMultiInstanceInvalidationService");
        return true;
      }
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            return super.onTransact(i, parcel, parcel2, i2);
          }
          // Code 3 arrives one-way, so no reply is written after the broadcast.
          int readInt = parcel.readInt();
          String[] createStringArray = parcel.createStringArray();
          MultiInstanceInvalidationService$a binder = (MultiInstanceInvalidationService$a) this;
          binder.broadcastInvalidation(readInt, createStringArray);
        } else {
          // Code 2 reads the callback binder and then the int id; a null binder makes asInterface
          // return null, which fails the null check below.
          InvalidationCallback asInterface = InvalidationCallback.Stub.asInterface(parcel.readStrongBinder());
          int readInt2 = parcel.readInt();
          MultiInstanceInvalidationService$a binder = (MultiInstanceInvalidationService$a) this;
          Intrinsics.checkNotNullParameter(asInterface, "callback");
          MultiInstanceInvalidationService multiInstanceInvalidationService = binder.this$0;
          // The callback and the id entry are removed inside one synchronized block on the same
          // lock, so no other synchronized user of that lock sees only one of the two changes.
          synchronized (multiInstanceInvalidationService.c) {
            multiInstanceInvalidationService.c.unregister(asInterface);
            String str = (String) multiInstanceInvalidationService.b.remove(Integer.valueOf(readInt2));
          }
          // The reply carries only the no-exception header, with no value.
          parcel2.writeNoException();
        }
      } else {
        // Code 1 reads the callback and then the name; the reply is the no-exception header
        // followed by the int id, which is the order Proxy.registerCallback reads.
        InvalidationCallback asInterface2 = InvalidationCallback.Stub.asInterface(parcel.readStrongBinder());
        String readString = parcel.readString();
        MultiInstanceInvalidationService$a binder = (MultiInstanceInvalidationService$a) this;
        int registerCallback = binder.registerCallback(asInterface2, readString);
        parcel2.writeNoException();
        parcel2.writeInt(registerCallback);
      }
      return true;
    }

    @Override
    public final IBinder asBinder() {
      return this;
    }

    public static final class Proxy implements InvalidationService {
      public IBinder remote;

      public Proxy(IBinder iBinder) {
        this.remote = iBinder;
      }

      @Override
      public void broadcastInvalidation(int i, String[] tables) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
          obtain.writeInt(i);
          obtain.writeStringArray(tables);
          // Flag 1 is FLAG_ONEWAY, so broadcasting doesn't wait for the service and gets no reply.
          this.remote.transact(3, obtain, null, 1);
        } finally {
          obtain.recycle();
        }
      }

      @Override
      public int registerCallback(InvalidationCallback invalidationCallback, String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
          obtain.writeStrongInterface(invalidationCallback);
          obtain.writeString(str);
          // Flags 0 make this a blocking call; readException rethrows any exception the remote
          // side reported before the int is read.
          this.remote.transact(1, obtain, obtain2, 0);
          obtain2.readException();
          return obtain2.readInt();
        } finally {
          // Both parcels are recycled in finally, whether transact succeeds or throws.
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }
    }
  }
}

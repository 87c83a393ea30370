/*
 * Declares a Binder interface identified by the descriptor string below, with an abstract stub zza
 * on the service side and a private proxy a_2 on the client side. zzbg turns any IBinder into a
 * zzd: an object in the same process is returned directly, otherwise the binder is wrapped in a_2.
 */
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface zzd extends IInterface
{
    abstract class zza extends Binder
        implements zzd
    {
        public zza()
        {
            // Registering the descriptor lets queryLocalInterface in zzbg find this same object
            // when caller and stub share a process.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static zzd zzbg(IBinder ibinder)
        {
            // A null binder maps to null, not to a proxy.
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if(iinterface != null && (iinterface instanceof zzd))
                return (zzd)iinterface;
            else
                return new a_2(ibinder);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            switch(i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // This code is answered by writing the descriptor into the reply, and returning true
            // marks it handled; every other code goes to Binder's default handling.
            case 1598968902: 
                parcel1.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                break;
            }
            return true;
        }

        public IBinder asBinder()
        {
            return this;
        }

        private static class a_2
            implements zzd
        {

            /**
             * The remote binder this proxy stands for, returned unchanged by asBinder.
             */
            private IBinder a;

            public IBinder asBinder()
            {
                return a;
            }

            a_2(IBinder ibinder)
            {
                a = ibinder;
            }
        }
    }

}

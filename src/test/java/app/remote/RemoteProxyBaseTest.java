/*
 * Tests RemoteProxyBase against a real in-process Binder. GreeterProxy builds a request with the
 * base's newRequestParcel, writes one string, and reads the reply from transactAndRead. SERVICE
 * enforces the same interface token, reads the name, and writes either an exception header or a
 * normal header followed by a greeting. Together the two tests expect three things of the base: it
 * writes the token before the caller's data, it sends transaction code 1, and it rethrows an
 * exception the service wrote into the reply.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteProxyBaseTest {
    private static final String DESCRIPTOR = "app.remote.IGreeter";

    /** A proxy as an AIDL interface would write it on top of the base. */
    static class GreeterProxy extends RemoteProxyBase {
        GreeterProxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        String greet(String name) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeString(name);
            Parcel reply = transactAndRead(request);
            try {
                return reply.readString();
            } finally {
                // The caller recycles the reply once it has read it, even when readString throws.
                reply.recycle();
            }
        }
    }

    /** The service side: checks the token, then answers or throws. */
    private static final Binder SERVICE = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface consumes the token first. The name read next is only found if the
            // request parcel starts with DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            String name = data.readString();
            if (name.isEmpty()) {
                // An empty name takes this branch, writing an exception header instead of
                // writeNoException. This is how the second test gets an IllegalArgumentException
                // with "no name" back on the proxy side.
                reply.writeException(new IllegalArgumentException("no name"));
            } else {
                reply.writeNoException();
                // Appending the code lets the first test see which transaction code the base used:
                // "Hello Ada (1)" means code 1.
                reply.writeString("Hello " + name + " (" + code + ")");
            }
            // Returning true marks the transaction as handled, so the reply is passed back to the
            // proxy.
            return true;
        }
    };

    @Test
    public void callReadsTheReplyWrittenAfterTheToken() throws Exception {
        assertEquals("Hello Ada (1)", new GreeterProxy(SERVICE).greet("Ada"));
    }

    @Test
    public void remoteExceptionIsThrownToTheCaller() {
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, () -> new GreeterProxy(SERVICE).greet(""));
        assertEquals("no name", thrown.getMessage());
    }
}

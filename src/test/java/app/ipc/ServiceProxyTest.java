/*
 * Checks ServiceProxy against an in-process ServiceStub under Robolectric. A request made by the
 * proxy reaches the stub, and the proxy hands back the stub's reply. A proxy whose interface token
 * differs from the stub's is refused with SecurityException. An unknown code leaves the reply
 * untouched.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {
    static final String DESCRIPTOR = "app.ipc.Echo";

    /** Answers code 1 with its int argument plus one; every other app code is unknown. */
    static class EchoStub extends ServiceStub {
        EchoStub() {
            super(DESCRIPTOR);
        }

        /**
         * Writes the no-exception header before the result, so a reply for code 1 holds that
         * header and then the incremented int. Returning false without writing leaves the reply
         * empty, as the last test checks.
         */
        @Override
        public boolean onCustomTransact(int requestCode, Parcel data, Parcel reply, int flags) {
            if (requestCode != 1) return false;
            int value = data.readInt();
            reply.writeNoException();
            reply.writeInt(value + 1);
            return true;
        }
    }

    @Test
    public void callCarriesTokenAndArgumentsToStub() throws Exception {
        ServiceProxy proxy = new ServiceProxy(new EchoStub(), DESCRIPTOR);
        Parcel data = proxy.createRequest();
        data.writeInt(41);
        // Worked case: 41, written after the request's opening data, comes back as 42.
        Parcel reply = proxy.transact(1, data);
        assertEquals(42, reply.readInt());
        reply.recycle();
    }

    @Test
    public void wrongInterfaceTokenIsRefused() {
        ServiceProxy proxy = new ServiceProxy(new EchoStub(), "other.Interface");
        Parcel data = proxy.createRequest();
        data.writeInt(1);
        // The stub was built with DESCRIPTOR, but this proxy writes "other.Interface", so the call
        // is expected to throw rather than reach onCustomTransact.
        assertThrows(SecurityException.class, () -> proxy.transact(1, data));
    }

    @Test
    public void unknownCodeLeavesReplyEmpty() throws Exception {
        EchoStub stub = new EchoStub();
        Parcel data = new ServiceProxy(stub, DESCRIPTOR).createRequest();
        Parcel reply = Parcel.obtain();
        // Calls the stub directly, with no proxy in between: code 7 returns false and nothing is
        // written.
        assertEquals(false, stub.transact(7, data, reply, 0));
        assertEquals(0, reply.dataSize());
        reply.recycle();
        data.recycle();
    }
}

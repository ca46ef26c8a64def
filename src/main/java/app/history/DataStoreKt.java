package app.history;

import S.Q_2;

import android.content.Context;

import g1.V_2;
import g1.i0_2;

import java.util.List;

// Holds the preferences DataStore delegate behind the "ds" property.
public abstract class DataStoreKt {

    /**
     * One entry for the "ds" property; getDs checks entry 0 before building the store.
     */
    public static final c1.c_2[] dsProperties;
    public static final V.c_2 dataStore;

    static {
        final X0.k_2 property = new X0.k_2(
                X0.a_2.b,
                DataStoreKt.class,
                "ds",
                "getDs(Landroid/content/Context;)Landroidx/datastore/core/DataStore;"
        );
        X0.q_2.a.getClass();
        dsProperties = new c1.c_2[]{property};
        final V.a_2 produceMigrations = V.a_2.c;
        final n1.c_2 dispatcher = g1.C_2.b;
        final i0_2 scope = new i0_2(null);
        dispatcher.getClass();
        final O0.i_2 context = a.a_2.J(dispatcher, scope);
        // Adds a job to the context when it has none
        final l1.d_2 transformFn = new l1.d_2(context.k(g1.u_2.c) == null ? context.E(new V_2(null)) : context);
        dataStore = new V.c_2(produceMigrations, transformFn);
    }

    /**
     * Builds the store on the first call and returns that same instance afterwards, whatever
     * context is passed later.
     */
    public static final B.h_2 getDs(final Context context) {
        final V.c_2 delegate = dataStore;
        final c1.c_2[] array = dsProperties;
        delegate.getClass();
        X0.h_2.e(context, "thisRef");
        X0.h_2.e(array[0], "property");
        B.h_2 ds = delegate.e;
        // Unlocked read first; the second null check under the lock makes sure only one thread
        // builds the store.
        if (ds == null) {
            synchronized (delegate.d) {
                if (delegate.e == null) {
                    // Only the application context is kept, so the cached store does not hold on
                    // to the caller's context.
                    final Context applicationContext = context.getApplicationContext();
                    final W0.l_2 obj = delegate.b;
                    X0.h_2.d(applicationContext, "applicationContext");
                    final List migrations = (List) obj.l(applicationContext);
                    final g1.v_2 scope = delegate.c;
                    final V.b_2 transformFn = new V.b_2(applicationContext, delegate);
                    X0.h_2.e(migrations, "migrations");
                    X0.h_2.e(scope, "scope");
                    U.f storage = new U.f(C1.m_2.a_3, new W.d_2(transformFn, 0));
                    D0.e_2 handler = new D0.e_2(9);
                    Q_2 store = new Q_2(storage, x1.d_2.R(new S.d_2(migrations, null)), handler, scope);
                    B.h_2 wrapped = new B.h_2(11, store);
                    // Stored before the lock is released, so threads waiting on it find it on
                    // their recheck.
                    delegate.e = new B.h_2(11, wrapped);
                }
                ds = delegate.e;
                X0.h_2.b(ds);
            }
        }
        return ds;
    }
}

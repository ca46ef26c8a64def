/*
 * Creates one preferences DataStore named "ds" when the class loads and hands it out per Context
 * through getDs. The static block first builds the property reference that the delegate takes as
 * its key. It then builds the delegate with no migrations and a scope on the IO dispatcher.
 */
package app.history;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate;
import androidx.datastore.preferences.core.Preferences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.util.List;

// Holds the preferences DataStore delegate behind the "ds" property.
public abstract class DataStoreKt {

    public static final KProperty[] dsProperties;
    public static final PreferenceDataStoreSingletonDelegate dataStore;

    static {
        final PropertyReference1Impl property = new PropertyReference1Impl(
                DataStoreKt.class,
                "ds",
                "getDs(Landroid/content/Context;)Landroidx/datastore/core/DataStore;",
                1
        );
        dsProperties = new KProperty[]{Reflection.property1(property)};
        final Function1<Context, List> produceMigrations = ctx -> CollectionsKt.emptyList();
        // With SupervisorJob, a failing child job does not cancel the scope that the store's
        // background work runs in.
        final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
                Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        dataStore = new PreferenceDataStoreSingletonDelegate("ds", null, (Function1) produceMigrations, scope);
    }

    public static final DataStore<Preferences> getDs(final Context context) {
        // The singleton delegate creates the store on the first call and returns that same
        // instance on later calls, whichever context is passed.
        return dataStore.getValue(context, dsProperties[0]);
    }
}

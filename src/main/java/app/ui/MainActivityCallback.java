/*
 * Adapts MainActivity.loadAdsWithExtras to the Kotlin Function1 callback that ConsentManager
 * expects, casting the argument to Bundle and returning null.
 */
package app.ui;

import android.os.Bundle;

import com.brinelio.todos.views.MainActivity;

public final class MainActivityCallback implements kotlin.jvm.functions.Function1 {
    public final MainActivity mainActivity;

    /** Invoker for MainActivity.loadAdsWithExtras(Bundle extras) */
    public MainActivityCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public final Object invoke(Object obj) {
        mainActivity.loadAdsWithExtras((Bundle)obj); return null;
    }
}

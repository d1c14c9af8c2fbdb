package com.brinelio.todos.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.consent.ConsentManager;
import app.storage.TodoStorage;
import app.ui.AddTodoDialog;
import app.ui.MainActivityCallback;
import app.ui.TodoAdapter;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.brinelio.todos.R;
import com.brinelio.todos.controllers.TodoReceiver;
import com.brinelio.todos.models.Todo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import kotlin.Unit;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * List given to the adapter. onResume refills it in place, while reloadTodosFromStorage
     * replaces it and passes the new list to the adapter.
     */
    public List<Todo> todos;
    public DragSortListView listView;
    public EditText editText;
    public TodoAdapter adapter;
    public View noResultsView;
    /**
     * Null until a native ad loads; destroyed once ads are removed.
     */
    public NativeAd nativeAd;
    public InterstitialAd interstitialAd;
    /**
     * While this is null the remove-ads menu item stays hidden.
     */
    public RewardedAd rewardedAd;
    public FrameLayout adContainer;

    /**
     * Empty until consent supplies the network extras that every ad request reads.
     */
    public Bundle adRequestExtras = new Bundle();
    /**
     * Built once in onResume and registered only while the activity is resumed.
     */
    public BroadcastReceiver refreshReceiver;

    /**
     * Null until the options menu is built; ad callbacks check it before use.
     */
    public MenuItem removeAdsItem;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupViews();
    }

    private void setupViews() {
        this.adContainer = findViewById(R.id.adView);
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        if(!preferences.getBoolean("adsRemoved", false)) {
            ConsentManager consentManager = new ConsentManager();
            consentManager.requestConsentInfo(this, new MainActivityCallback(this));
        } else {
            adContainer.setVisibility(View.GONE);
        }
        this.todos = TodoStorage.loadTodos(getApplicationContext());

        listView = findViewById(R.id.list);
        editText = findViewById(R.id.edit);
        noResultsView = findViewById(R.id.noResults);

        setupDragSort();

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The add goes through the interstitial check, which may delay it until the ad
                // closes.
                showInterstitialThenAdd();
            }
        });

        adapter = new TodoAdapter(getApplicationContext(), todos, new TodoAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(Todo todo) {
                showCommentDialog(todo);
            }
        }, new TodoAdapter.OnEditListener() {
            @Override
            public void onEdit(Todo todo) {
                editTodo(todo);
            }
        });
        listView.setAdapter(adapter);
        // An empty list shows the placeholder in place of the list.
        if(todos.isEmpty()) {
            noResultsView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noResultsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs either directly on tap or after an interstitial closes.
     */
    public final void addTodoFromInput() {
        if(listView.getVisibility() == View.GONE) {
            noResultsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Input is trimmed, so whitespace-only text counts as empty and only shows a hint toast.
        String text = editText.getText().toString().trim();
        if(!text.isEmpty()) {
            Todo t = TodoStorage.addTodo(getApplicationContext(), text);
            adapter.add(t);
            editText.setText("");
        } else {
            Toast.makeText(this, R.string.enter_some_title, Toast.LENGTH_SHORT).show();
        }
        // Widgets are notified even when nothing was added.
        notifyWidgets();
    }

    /**
     * The tap counter is persisted and rises on every add tap, even when ads are removed.
     */
    public final void showInterstitialThenAdd() {
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        boolean removed = preferences.getBoolean("adsRemoved", false);
        int times = preferences.getInt("times", 0) + 1;
        editor.putInt("times", times).apply();
        // Example: taps 1 to 3 add at once. On tap 4 (4 % 4 == 0) the interstitial shows if one is
        // loaded; otherwise the add happens directly.
        if(!removed && interstitialAd != null && times % 4 == 0) {
            // The add waits until the ad is dismissed or fails to show, so the typed text is added
            // in both cases.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    addTodoFromInput();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    addTodoFromInput();
                }
            });
            interstitialAd.show(this);
        } else {
            addTodoFromInput();
        }
    }

    public final void showCommentDialog(Todo todo) {
        new AlertDialog.Builder(this).setTitle(R.string.todo_has_comment).setMessage(todo.getComment()).setPositiveButton(android.R.string.ok, null).show();
    }

    public final void editTodo(final Todo todo) {
        AddTodoDialog dialog = new AddTodoDialog(this, todo, new AddTodoDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String desc, String date, String comment) {
                todo.setDescription(desc);
                todo.setDate(date);
                todo.setComment(comment);
                TodoStorage.updateTodo(getApplicationContext(), todo);
                adapter.notifyDataSetChanged();
                notifyWidgets();
            }
        });
        dialog.show();
    }

    /* Menu and settings */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        this.removeAdsItem = menu.findItem(R.id.menu_remove_ads);
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        // Hidden until a rewarded ad exists. If the menu is built first, loadRewardedAd reveals
        // the item later.
        this.removeAdsItem.setVisible(rewardedAd != null && !sharedPreferences.getBoolean("adsRemoved", false));
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the whole screen, including the consent request and the adapter, when a new
        // intent arrives.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Action bar / toolbar menu button
        int itemId = item.getItemId();
        if(itemId == R.id.menu_remove_ads) {
            showRemoveAdsDialog();
        } else if (itemId == R.id.menu_setting) {
            openSettings();
        }
        // Super's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public final void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public final void setupDragSort() {
        DragSortController controller = new DragSortController(listView);
        controller.setSortEnabled(true);
        controller.setDragHandleId(R.id.move);
        // ON_DOWN starts a drag as soon as the view with id move is touched.
        controller.setDragInitMode(DragSortController.ON_DOWN);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop onto its own position changes nothing and skips saving.
                if (from != to) {
                    Todo tmp = adapter.getItem(from);
                    // Example: with [A, B, C, D], dropping from 0 to 2 removes A to give [B, C,
                    // D], then inserts it at index 2 to give [B, C, A, D].
                    todos.remove(tmp);
                    todos.add(to, tmp);
                    adapter.setItems(todos);
                    // Widgets are told only when the new order was saved.
                    if (TodoStorage.saveTodos(getApplicationContext(), todos)) {
                        notifyWidgets();
                    }
                }
            }
        });
        listView.setDragEnabled(true);
    }

    /* Ads */

    // Stores the consent-dependent ad request extras, then loads the ads.
    private Unit handleConsent(Bundle bundle) {
        // The extras must be set before loading, since every ad request reads this bundle.
        adRequestExtras = bundle;
        loadAdsIfAllowed();
        // Produces no value; null is returned for the Unit type.
        return null;
    }

    /**
     * Public entry point for consent results; delegates to handleConsent.
     */
    public Unit loadAdsWithExtras(Bundle bundle) {
        handleConsent(bundle);
        return null;
    }

    /**
     * The three loads start independently of each other. With ads removed, the slot is hidden
     * instead.
     */
    public final void loadAdsIfAllowed() {
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        if(!preferences.getBoolean("adsRemoved", false)) {
            loadNativeAd();
            loadInterstitialAd();
            loadRewardedAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras)
                .build();

        InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                    }
                });
    }

    public final void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.native_id))
                .forNativeAd((ad) -> {
                    onNativeAdLoaded(ad);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // A failed native load hides the ad slot.
                        adContainer.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras)
                .build());
    }

    public final void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras)
                .build();
        RewardedAd.load(getApplicationContext(), getString(R.string.rewarded),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        rewardedAd = ad;
                        // The menu may not be built yet; in that case onCreateOptionsMenu reads
                        // rewardedAd itself.
                        if(removeAdsItem != null) {
                            removeAdsItem.setVisible(true);
                        }
                    }
                });
    }

    /**
     * Sends both the edge-panel redraw broadcast and the in-app reload broadcast.
     */
    public final void notifyWidgets() {
        TodoReceiver.sendUpdateBroadcasts(getApplicationContext());
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        bindNativeAd();
    }

    public final void bindNativeAd() {
        // Shows the slot, which an earlier failed load may have hidden.
        adContainer.setVisibility(View.VISIBLE);
        TextView adHeadline = findViewById(R.id.adHeadline);
        TextView adDescription = findViewById(R.id.adDescription);
        TextView adAction = findViewById(R.id.adAction);
        ImageView adIcon = findViewById(R.id.adIcon);
        RatingBar adRating = findViewById(R.id.rating);

        adHeadline.setText(nativeAd.getHeadline());
        adDescription.setText(nativeAd.getBody());
        adAction.setText(nativeAd.getCallToAction());
        // Optional assets: a missing icon or star rating hides its view instead of leaving it
        // blank.
        if(nativeAd.getIcon() != null) {
            adIcon.setVisibility(View.VISIBLE);
            adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setBackground(null);
        } else {
            adIcon.setVisibility(View.GONE);
        }

        if(nativeAd.getStarRating() != null) {
            adRating.setVisibility(View.VISIBLE);
            adRating.setRating(nativeAd.getStarRating().floatValue());
        } else {
            adRating.setVisibility(View.GONE);
        }

        AdChoicesView choicesView = findViewById(R.id.adChoices);

        // Every asset view is registered with the NativeAdView before setNativeAd, so the ad is
        // bound to the views actually shown.
        NativeAdView nativeAdView = findViewById(R.id.nativeAd);
        nativeAdView.setHeadlineView(adHeadline);
        nativeAdView.setBodyView(adDescription);
        nativeAdView.setCallToActionView(adAction);
        nativeAdView.setIconView(adIcon);
        nativeAdView.setStarRatingView(adRating);
        nativeAdView.setAdChoicesView(choicesView);
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Cancel only dismisses the dialog; watching leads to showRewardedAdForRemoval.
     */
    public final void showRemoveAdsDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.remove_ads)).setMessage(getString(R.string.remove_ads_desc))
                .setPositiveButton(R.string.watch_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRewardedAdForRemoval();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public final void showRewardedAdForRemoval() {
        // With no loaded rewarded ad, only a toast is shown.
        if(rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
                    // The flag is persisted, and setupViews, loadAdsIfAllowed, onCreateOptionsMenu
                    // and showInterstitialThenAdd all read it, so ads stay off on later launches.
                    sharedPreferences.edit().putBoolean("adsRemoved", true).apply();
                    // The current native ad, its slot and the menu item are removed right away
                    // rather than on the next launch.
                    if(nativeAd != null) {
                        nativeAd.destroy();
                    }
                    if(adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                    if(removeAdsItem != null) {
                        removeAdsItem.setVisible(false);
                    }
                    Toast.makeText(MainActivity.this, R.string.ads_removed, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.ad_not_ready, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("MAIN", "PAUSING");
        // Undoes the registration made in onResume, keeping it paired with the resumed state.
        if(refreshReceiver != null){
            unregisterReceiver(refreshReceiver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver object is created once and reused across resumes.
        if(refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if(action.equals("com.brinelio.todos.action.BROADCAST_ACTION")) {
                        reloadTodosFromStorage();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter("com.brinelio.todos.action.BROADCAST_ACTION");

        // Registered on every resume; onPause unregisters it.
        registerReceiver(refreshReceiver, filter);
        // Reloads from storage to pick up changes made while paused, refilling the existing list
        // in place and updating the empty-state views.
        todos.clear();
        todos.addAll(TodoStorage.loadTodos(getApplicationContext()));
        adapter.notifyDataSetChanged();
        noResultsView.setVisibility(todos.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(todos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void reloadTodosFromStorage()
    {
        // Skips the reload if a broadcast arrives before the adapter exists.
        if(adapter != null) {
            // Replaces the list reference and hands the new list to the adapter.
            todos = TodoStorage.loadTodos(getApplicationContext());
            adapter.setItems(todos);
        }
    }
}

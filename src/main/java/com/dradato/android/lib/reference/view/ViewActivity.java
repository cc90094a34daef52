/*
 * Shows one document, named by the "document" intent extra, in a WebView and lets the user mark it
 * as a favorite or unmark it. onCreate loads the full record through the core, sets the title from
 * its id and loads its decoded content as HTML. The menu item added in onCreateOptionsMenu reads
 * and flips the favorite state in the core's store. favoriteItem is null until the menu is
 * created, so refreshFavoriteMenu relies on that having happened.
 */
package com.dradato.android.lib.reference.view;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dradato.android.lib.reference.R;
import com.dradato.android.lib.reference.core.ReferenceCore;
import com.dradato.polydata.domain.BasicPoly;
import com.dradato.ui.ToolbarActivity;

public class ViewActivity extends ToolbarActivity {
    /**
     * The asset base URL makes relative links and images in the HTML resolve to the app's assets.
     */
    private void loadHtml(WebView webView, String response) {
        webView.loadDataWithBaseURL("file:///android_asset/", response, "text/html", "UTF-8", null);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.content_fragment;
    }

    /**
     * The record's "content" value is turned into a string, where a null becomes "null", and is
     * run through xorDecode before display.
     */
    public void showPoly(WebView webView, BasicPoly poly) {
        loadHtml(webView, ReferenceCore.getInstance().xorDecode("" + poly.get("content")));
    }

    public String getDocumentId() {
        return getIntent().getExtras().getString("document");
    }

    public BasicPoly loadPoly() {
        String document = getIntent().getExtras().getString("document");
        return ReferenceCore.getInstance().loadPoly(getApplicationContext(), document);
    }

    /**
     * Flips membership based on the store's current state and shows a short Snackbar on the
     * coordinator layout. It then refreshes the menu item so the icon and title match.
     */
    public void toggleFavorite() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        if (ReferenceCore.getInstance().isFavorite(getDocumentId())) {
            ReferenceCore.getInstance().removeFavorite(getDocumentId());
            Snackbar.make(coordinatorLayout, R.string.removed_from_favorites, Snackbar.LENGTH_SHORT).show();
        } else {
            ReferenceCore.getInstance().addFavorite(getDocumentId());
            Snackbar.make(coordinatorLayout, R.string.added_to_favorites, Snackbar.LENGTH_SHORT).show();
        }
        refreshFavoriteMenu();
    }


    /**
     * The title and icon show the action a tap would take: remove when the document is already a
     * favorite, add otherwise.
     */
    public void refreshFavoriteMenu() {
        favoriteItem.setVisible(true);
        if (ReferenceCore.getInstance().isFavorite(getDocumentId())) {
            favoriteItem.setTitle(R.string.remove_from_favorites);
            favoriteItem.setIcon(R.drawable.favorites_delete);
        } else {
            favoriteItem.setTitle(R.string.add_to_favorites);
            favoriteItem.setIcon(R.drawable.favorites_add);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");

        BasicPoly poly = loadPoly();
        // Uses the same markup stripping as the list card titles, so both show the id alike.
        setTitle("" + Html.fromHtml("" + poly.fetch("_id")));

        showPoly(webView, poly);
    }

    private MenuItem favoriteItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Starts with an empty title; refreshFavoriteMenu sets the real title and icon just below.
        favoriteItem = menu.add("");
        favoriteItem.setIcon(R.drawable.favorites_add);
        MenuItemCompat.setShowAsAction(favoriteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        favoriteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                toggleFavorite();
                // Returning true marks the click as handled.
                return true;
            }
        });
        refreshFavoriteMenu();

        return super.onCreateOptionsMenu(menu);
    }
}

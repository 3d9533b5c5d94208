/*
 * Base for map screens. onCreate turns on the action bar home button on API 11 and later.
 * setContentView builds a MapView from an API key in the settings and adds it to the frame
 * R.id.frame_map, so layouts must contain that frame. Menu items open activities looked up through
 * MobilbankUtils, and logout runs the login service's logoff before returning to the main menu
 * with a "quit" flag. The route dialog uses the destination stored by setClickedGeoPoint and the
 * device's last known location, or getGeoData as a fallback, to build a directions URL for an
 * ACTION_VIEW intent.
 */
package dk.weldabex.android.mb1;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.MobileBankServices;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileBankLogoffDelegate;

import java.util.Locale;

/**
 * Base class which inherits from MapActivity. All the Activities
 * with a map must inherit from this class.
 */
public class StandardMapActivity extends MapActivity {

    /**
     * Dialog id built by onCreateDialog; both of its buttons dismiss it by this id.
     */
    public static final int EXTEND_DIALOG_ROUTE_PROGRAM = 0;

    private static GradientDrawable titleDrawable;

    /**
     * Container looked up in setContentView; the map view is added into it.
     */
    FrameLayout frame;
    /**
     * Created in setContentView and replaceable through setMapView.
     */
    MapView mapView;

    /**
     * Route destination read by the dialog's OK button; it must be set before that button is
     * pressed, since it is dereferenced there.
     */
    private GeoData clickedGeoData;


    public GeoData getClickedGeoData() {
        return clickedGeoData;
    }


    /**
     * Stores the destination used by the route dialog.
     */
    public void setClickedGeoPoint(final GeoData clickedGeoData) {
        this.clickedGeoData = clickedGeoData;
    }

    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Action bar code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                // Enable the home button
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Show the title
                actionBar.setDisplayShowTitleEnabled(true);
            }
            }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Reapplies the mobile user's system defaults each time the screen comes to the front.
    	MobilbankUtils.getMobileUser(this).setSystemDefaults(this, false);
    }
    
    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);

        frame = (FrameLayout) findViewById(R.id.frame_map);
		// The map is built in code with the key stored under "searchBanksMapApiKey" in the
		// settings map.
		mapView = new MapView(this, (String) MobilbankUtils.getSettings(this).get("searchBanksMapApiKey"));
		frame.addView(mapView);
        // Without clickable the map ignores touches, so panning and the zoom controls would not
        // respond.
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);

    }

    public void setMapView(final MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    public MobileBankServices getServices() {
        return MobilbankUtils.getServices(this);
    }

	public void startLogoutAndClose() {
		// Gets the logoff service from the shared services object.
		MobileBankLoginService logoffService = getServices().getLoginService(null);
		try {
			// Both callbacks do the same thing: open the main menu with quit=true and finish. If
			// no intent is found, the screen stays open.
			MobileBankLogoffDelegate delegate = new MobileBankLogoffDelegate() {
				@Override
				public void onLogoffResponse() {
					final Intent intent = MobilbankUtils.getInstance(
							StandardMapActivity.this).getActivityById(
							R.id.menu_menu, StandardMapActivity.this);
					if (intent != null) {
						intent.putExtra("quit", true);
						startActivity(intent);
						finish();
					}
				}

				@Override
				public void onLogoffFailure(MobileBankServiceException ex) {
					final Intent intent = MobilbankUtils.getInstance(
							StandardMapActivity.this).getActivityById(
							R.id.menu_menu, StandardMapActivity.this);
					if (intent != null) {
						intent.putExtra("quit", true);
						startActivity(intent);
						finish();
					}
				}
			};
			// Any exception thrown while starting the logoff is caught and ignored, and the screen
			// stays open.
			logoffService.logoff(delegate);
		} catch (Exception e) {
		}
	}

	public void hideMenuLoginLogout(final Menu menu) {
		// Acts only when the menu holds both items. A signed-in user sees logout, and login is
		// hidden in both branches.
		MenuItem item1 = menu.findItem(R.id.menu_login);
		MenuItem item2 = menu.findItem(R.id.menu_logout);
		if (item1 != null && item2 != null) {
			if (MobilbankUtils.isAuthenticated(this)) {
				item2.setVisible(true);
				item1.setVisible(false);
			} else {
				item2.setVisible(false);
				item1.setVisible(false);
			}
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Logout starts the logoff. Login opens its activity and keeps this one. Any other id that
        // maps to an activity opens it and finishes this one.
        final int id = item.getItemId();
        if (id == R.id.menu_logout) {
            startLogoutAndClose();
        } else {
            final Intent intent;
            if (id == R.id.menu_login) {
                intent = MobilbankUtils.getInstance(this).getActivityById(id, this);
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                intent = MobilbankUtils.getInstance(this).getActivityById(id, this);
                if (intent != null) {
                    startActivity(intent);
                    finish();
                }
            }
        }
        // The home button finishes the screen and consumes the event; every other id goes on to
        // the superclass.
        final boolean isHome = (id == android.R.id.home);

        if (isHome) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected Dialog onCreateDialog(final int id) {
        // Stays null for any id other than EXTEND_DIALOG_ROUTE_PROGRAM.
        Dialog res = null;
        switch (id) {
            case EXTEND_DIALOG_ROUTE_PROGRAM:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.nearest_banks_dialog_route_exit_title)
                        .setMessage(getText(R.string.nearest_banks_dialog_route_exit_msg))
                        .setCancelable(true)
                        .setNegativeButton(getText(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int idButton) {
                                        dismissDialog(EXTEND_DIALOG_ROUTE_PROGRAM);
                                    }
                                })
                        .setPositiveButton(getText(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int idButton) {
                                        // get the clicked geo point							
                                        final GeoData gp = getClickedGeoData();
                                        //Allocate new Intent to create routes with google services
                                        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                        // The settings format string receives four doubles: origin
                                        // latitude, origin longitude, destination latitude,
                                        // destination longitude. Locale.ENGLISH keeps a decimal
                                        // point, for example 55.6761 rather than the 55,6761 a
                                        // comma-decimal locale would give.
                                        String searchString = (String) MobilbankUtils.getSettings(StandardMapActivity.this).get("searchBanksGetDirectionsURL");
                                        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                        final Criteria criteria = new Criteria();
                                        // Asks for fine, low-power accuracy. Passing true to
                                        // getBestProvider considers only enabled providers, and it
                                        // returns null when there are none.
                                        criteria.setAccuracy(Criteria.ACCURACY_FINE);
                                        criteria.setPowerRequirement(Criteria.POWER_LOW);
                                        criteria.setAltitudeRequired(false);
                                        criteria.setBearingRequired(false);
                                        criteria.setSpeedRequired(false);
                                        criteria.setCostAllowed(true);
                                        final String locationProv = lm.getBestProvider(criteria, true);
                                        final Location lc;
                                        if (locationProv != null) {
                                            // Can still be null if the provider has no recorded
                                            // fix.
                                            lc = lm.getLastKnownLocation(locationProv);
                                        } else {
                                            lc = null;
                                        }

                                        if (lc != null) {
                                            intent.setData(
                                                    Uri.parse(
                                                            String.format(Locale.ENGLISH,
                                                                    searchString,
                                                                    lc.getLatitude(), lc.getLongitude(), gp.getLatitude(),
                                                                    gp.getLongitude())));
                                            startActivity(intent);
                                        } else {
                                            // With no fine fix, the origin comes from getGeoData's
                                            // coarse lookup.
                                            final GeoData gd = getGeoData();
                                            intent.setData(
                                                    Uri.parse(
                                                            String.format(Locale.ENGLISH, searchString,
                                                                    gd.getLatitude(), gd.getLongitude(), gp.getLatitude(),
                                                                    gp.getLongitude())
                                                    )
                                            );
                                            startActivity(intent);
                                        }
                                        // Dismissed by id after the directions intent has been
                                        // started.
                                        dismissDialog(EXTEND_DIALOG_ROUTE_PROGRAM);
                                    }
                                }
                        );
                res = builder.create();
                break;
            default:
        }
        return res;
    }

    /**
     * Uses coarse accuracy and passes the last known location, which may be null, to
     * MobilbankUtils.getGeoData to build the result.
     */
    public GeoData getGeoData() {
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        final String locationProv = lm.getBestProvider(criteria, true);
        final Location lc;
        if (locationProv != null) {
            lc = lm.getLastKnownLocation(locationProv);
        } else {
            lc = null;
        }

        return MobilbankUtils.getGeoData(this, lc);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a landscape or portrait change, the decor background is cleared and then set again to
        // main_background. Any other orientation value leaves it unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().getDecorView().setBackgroundResource(0);
                getWindow().getDecorView().setBackgroundResource(R.drawable.main_background);
                break;
            default:
                break;
        }
    }

    /**
     * MapActivity requires this; false reports that no route is drawn on the map.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

}

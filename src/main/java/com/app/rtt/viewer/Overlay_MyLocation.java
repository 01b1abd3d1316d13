/*
 * Shows the user's own position on an osmdroid map through MyLocationNewOverlay, using a person
 * bitmap and a navigation arrow as its icons. With path mode on, each new fix goes out as an
 * "update_location" broadcast carrying the type set through SetType and the bearing. Otherwise,
 * with rotation on and the map following the location, the map is turned to the heading.
 * enableFollowLocation asks FusedLocation once for a position when no fix exists yet.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class Overlay_MyLocation extends MyLocationNewOverlay {
	private static final String Tag = "RTTViewer_Overlay_MyLocation";
	private Context context;
	private int type;
	private boolean is_path = false;
	private MapView mapView;
	private boolean is_rotation = false;
	
	public Overlay_MyLocation(Context context, MapView mapView, GpsMyLocationProvider imlp) {	
		super(imlp, mapView);
		this.context = context;
		this.mapView = mapView;
		
		setDirectionArrow(
				((BitmapDrawable)mapView.getContext().getResources().getDrawable(R.drawable.person)).getBitmap(), 
				getBitmap(R.drawable.ic_navigation_black_48dp));
	}
	
    @Override
    public synchronized void onLocationChanged(Location location, IMyLocationProvider source) {
    	super.onLocationChanged(location, source);
        if(is_path) {
        	Intent i = new Intent ("update_location");
        	i.putExtra("type", type);
        	i.putExtra("bearing", location.getBearing());
        	context.sendBroadcast(i);
        }
    	else if (is_rotation && isFollowLocationEnabled()){
    		// Subtracting the bearing from 360 turns the map so the heading points up; a bearing
    		// of 90 gives an orientation of 270.
    		float rotation = (float) (360-location.getBearing());
    		mapView.setMapOrientation(rotation);
    	}
    }
	
	/**
	 * Draws the resource onto a new ARGB_8888 bitmap at its intrinsic size, which also works for
	 * drawables that are not BitmapDrawable.
	 */
	private Bitmap getBitmap(int drawableRes) {

		Drawable drawable = context.getResources().getDrawable(drawableRes);
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(
			drawable.getIntrinsicWidth(),
			drawable.getIntrinsicHeight(),
			Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	@Override
	public void enableFollowLocation() {
		super.enableFollowLocation();

		// With no fix yet, a one-shot FusedLocation request supplies a position; the listener
		// stops the request after its first callback.
		if(getLastFix() == null) {
			FusedLocation fusedLocation = new FusedLocation(context);
			fusedLocation.addFusedLocationListener(loc -> {
				if(isMyLocationEnabled() && loc != null) {			
					setLocation(loc);							
				}
				if(mMapView != null) {
					mMapView.postInvalidate();
				}
				fusedLocation.stop();
			});
			fusedLocation.start();
		}
	}
	
	public void SetPath(boolean b) {
		this.is_path = b;
	}
	
	public void SetType(int type) {
		this.type = type;
	}
	
	public int GetType() {
		return this.type;
	}
	
	public void setRotation(boolean b) {
		this.is_rotation = b;
	} 
}

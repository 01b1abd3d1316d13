/*
 * Draws devices and objects as tappable osmdroid markers, each with a caption under it. Items live
 * in overlayItemList, and each add or remove calls populate() so the base ItemizedOverlay rebuilds
 * its items through createItem and size. A single tap is hit-tested against the list, and onTap
 * packs the hit item's data into a Bundle and sends it to the handler given at construction. draw
 * paints the captions and, for object items, a rounded box, then lets the base class draw the
 * marker drawables.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONObject;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.ItemizedOverlay;

public class Overlay_DevicePoint extends ItemizedOverlay<OverlayItem_Marker> {
	
	private final static String Tag = "Overlay_DevicePoint";

    /**
     * Backing store read by createItem, size, the tap test and draw; changing it without calling
     * populate() leaves the base class with a stale item set.
     */
    private ArrayList<OverlayItem_Marker> overlayItemList = new ArrayList<OverlayItem_Marker>();

	/**
	 * Set through SetTag; onTap passes it to Commons.GetDeviceData and uses it to choose where a
	 * device's code comes from.
	 */
	private int type = -1;
	/**
	 * Makes a single tap send at most one handler message; it is cleared at the start of every
	 * onSingleTapUp.
	 */
	private boolean tapped = false;
	/**
	 * 0 means no custom color was set, and draw then falls back to semi-transparent black.
	 */
	private int  textColor = 0;
	private Handler handler;
	private Context context;
	private int textSize = 12;
	
	public Overlay_DevicePoint(Drawable pDefaultMarker, Context context, Handler handler) {
		super(pDefaultMarker);
		this.context = context;
		this.handler = handler;
	}

	public void addItem(GeoPoint p, String title, String snippet, int ft, String code){
		OverlayItem_Marker oi = new OverlayItem_Marker(title, snippet, p, ft, code);
		overlayItemList.add(oi);
		populate();
	}

    public void addOverlayItem(OverlayItem_Marker oi) {
        overlayItemList.add(oi);
        populate();
    }
    
    public void setTextSize(int size) {
    	this.textSize = size;
    }
    
    public void setTextColor(int color) {
    	this.textColor = color;
    }

	@Override
	protected OverlayItem_Marker createItem(int i) {
           return overlayItemList.get(i);
	}

	   @Override
	    public int size() {
	        return overlayItemList.size();
	    }
	   
	   public void Clear() {
		   overlayItemList.clear();
		   populate();
	   }
	   
	   public void remove_item(int index) {
		   overlayItemList.remove(index);
		   populate();
	   }
	   
	   public void SetTag(int tp) {
		   this.type = tp;
	   }
	   
		// Taps the first item whose screen position lies within the default marker size of the event
		@Override
		public final boolean onSingleTapUp(final MotionEvent event, final MapView mapView) {
			Logger.i(Tag,  "onSingleTapUp", false);
			tapped = false;
			final Projection pj = mapView.getProjection();
			// The hit box reaches the marker's size plus 15 px on each side of the item's screen
			// point, so a marker 32 px wide accepts taps up to 47 px left or right of it.
			int rad = 15;
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();

			final int markerWidth = mDefaultMarker.getIntrinsicWidth() + rad;
			final int markerHeight = mDefaultMarker.getMinimumHeight() + rad;

			Point mCurScreenCoords = new Point();
			Point eventPoint = new Point();
			// Items are tested in list order and the first match wins, even if a later item is
			// closer to the tap.
			for (int i = 0; i < size(); i++) {
				mCurScreenCoords = pj.toPixels(overlayItemList.get(i).getPoint(), mCurScreenCoords);
				
				if (Math.abs(mCurScreenCoords.x - eventX) <= markerWidth && Math.abs(mCurScreenCoords.y - eventY) <= markerHeight) {
					onTap(i);
					return true;
				}
			}

			// No item matched, so the base overlay gets its own chance to handle the tap.
			return super.onSingleTapUp(event, mapView);
		}

		@Override
		public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
	       // Returning false turns off snapping to items.
	       return false;
	    }

	     @Override
	    public boolean onTap(int index) {
	    	
	    	Logger.i(Tag, "tap", false);
	    	
	    	// Later calls are ignored until onSingleTapUp clears the flag, yet still report the
	    	// tap as handled.
	    	if (tapped) return true;
	    	
	    	tapped = true;
	    	OverlayItem_Marker item = overlayItemList.get(index);    
	    	int item_type = item.GetItemType();
	        Bundle b = new Bundle();
	        
	        // Type 1 is a device: if its data is found, the bundle carries the stored device list,
	        // the device JSON and a code. Type 2 is an object and carries only its code as
	        // "obj_id".
	        if (item_type==1) { 

	        	SharedPreferences SP_Local = PreferenceManager.getDefaultSharedPreferences(context);    
	        	JSONObject my_device = Commons.GetDeviceData(context, type, item.GetHideCode());
	    	    
	        	
	    	    if (my_device != null) {
		        String code = "";
  	    		String jstring = SP_Local.getString("pref_devices_list", "");
	    	    // With type 0 the code is the current-devices preference, and with type 1 it is
	    	    // the item's own hidden code; any other type leaves it empty.
	    	    if (type==0) code = SP_Local.getString("pref_current_devices", "");
	    	    if (type==1) code = item.GetHideCode();
	        	
		         b.putString("jstring", jstring);
		         b.putString("dev",	my_device.toString());
		         b.putString("code", code);
	    	    }
	        }
	        else if (item_type==2) {
	        	b.putString("obj_id",item.GetHideCode());
	        }
	        
	    	Message msg = new Message();
	    	// item_type is added for every item, so the receiver can branch on it even when the
	    	// rest of the bundle is empty.
	    	b.putInt("item_type", item_type);
	    	msg.setData(b);   	
	    	
	    	handler.sendMessage(msg);
	        return true;
	    }
	     
	     @Override
	    public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
	    	if (!shadow) {
	    		final Projection pj = mapView.getProjection();
	    		for (int i = 0; i < overlayItemList.size(); i++) {
	    			OverlayItem_Marker item = overlayItemList.get(i);
	    			int item_type = item.GetItemType();
		    		
		    		GeoPoint g = (GeoPoint) item.getPoint();
		    		Point marker = new Point();
		    		pj.toPixels(g, marker);
		    		float angle = mapView.getMapOrientation();
		    		int image_size = 0;
		    		float offset = 2;
		    		float offsetauffen = 0;
				
		    		// Offsets are chosen by screen size class and item type, and image_size only
		    		// feeds them. Screen sizes outside these four classes keep offset 2 and
		    		// offsetauffen 0.
		    		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		    			if (item_type==1) { 
		        			image_size = 36 * 1;
		        			offsetauffen = image_size;
		    			}
		    			else if (item_type==2) {
		    				image_size = 18;
		    				// On a normal screen an object gets offset 27, which makes a 54 px
		    				// square box, and its caption sits 47 px lower.
		    				offset = image_size * 1.5f;
		    				offsetauffen = offset + 20;
		    			}
		    		}
		    		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
		    			image_size = 12;
		    			if (item_type==1) offsetauffen = image_size * 1.5f;
		    			else if (item_type==2) {
		    				offset = image_size * 1.1f;
		    				offsetauffen = offset + 15;
		    			}
		    		}
		    		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    			if (item_type==1) {
		    				image_size = 40;
		    				offsetauffen = image_size;
		    			}
		    			else if (item_type==2) {
		    				image_size = 20;
		    				offset = image_size*1.5f;
		    				offsetauffen = offset + 20;
		    			}
		    		}
		    		else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {			  
		    			if (item_type==1) {			
		    				image_size = 44;
		    				offsetauffen = image_size;
		    			}
		    			else if (item_type==2)  {
		    				image_size = 22;
		    				offset = image_size * 1.5f;	
		    				offsetauffen = offset + 20;
		    			}
		    		}

		    		
		    		Paint textEBorder = new Paint();
		    		
		    		textEBorder.setTextAlign(Paint.Align.CENTER);
		    		textEBorder.setTextSize(this.textSize);
		    		// Text alpha 200 makes the default caption slightly translucent; a custom
		    		// color is used exactly as given.
		    		if (this.textColor==0) textEBorder.setARGB(200, 0, 0, 0);
		    		else textEBorder.setColor(this.textColor);
				
		    		//text on the map should be top on the mapview
		    		if (mapView.getMapOrientation()!=0) {
		    			// Turns the canvas back by the map angle around the marker so the caption
		    			// and box stay upright; the matching restore below uses the same
		    			// orientation check.
		    			canvas.save();
		    			canvas.rotate(-angle, marker.x, marker.y);
		    		}
		    		try {
		    			// The caption baseline sits half the item height plus offsetauffen plus 20
		    			// px below the point, e.g. for a type 1 item of height 40 on a normal
		    			// screen that is 20 + 36 + 20 = 76 px.
		    			canvas.drawText(item.getTitle(), marker.x, marker.y+item.getHeight()/2+offsetauffen+20, textEBorder);					
		    		}
		    		catch (NullPointerException ex) {
		    			ex.printStackTrace();
		    		}
		    		if (item_type==2) {
		    			// Object items get a translucent filled square of side 2 * offset centred
		    			// on the point, then an opaque 2 px outline, both with 10 px corner radii.
		    			RectF r = new RectF (marker.x-offset, marker.y-offset, marker.x+offset, marker.y+offset);
		    			Paint obj_paint = new Paint();
		    			obj_paint.setStyle(Paint.Style.FILL);		
		    			obj_paint.setARGB(200, 255, 253, 179);
						
		    			canvas.drawRoundRect(r, 10, 10, obj_paint);
					
		    			//border color of object
		    			Paint paint = new Paint();
		    			paint.setStyle(Paint.Style.STROKE);
		    			paint.setStrokeWidth(2);
		    			paint.setARGB(255, 141, 142, 127);
		    			canvas.drawRoundRect(r, 10, 10, paint);
		    		}
		    		if (mapView.getMapOrientation()!=0) {
		    			canvas.restore();
		    		}
	    		}
			
	    		// The base draw runs after the loop, so the marker drawables land over the boxes
	    		// and captions; a NullPointerException from it is logged instead of propagating.
	    		if(canvas != null && mapView != null) {
	    			try {
	    				super.draw(canvas, mapView, shadow);
	    			} catch(NullPointerException e) {
	    				Logger.w(Tag, e, false);
	    			}
	    		}
	    	}
	    }
	    
}

package net.rendador.notifymdm.listeners;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.TimeFormat;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 *	The location update listener is used to get location information
 *  on platforms that support it. 
 *
 */
public class LocationUpdateListener implements LocationListener
{
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_UNKNOWN 	= 0;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_ON 		= 1;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_OFF 		= 2;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_NOT_DETERMINED 		= 3;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_RESTRICTED 	= 4;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_DENIED 		= 5;
	
	/**
	 * Location services enabled value.
	 */
	public static final int LOCATION_SERVICES_AUTHORIZED 	= 6;
	
	/**
	 * Android location status values.
	 */
	public static final int LOCATION_SERVICES_OUT_OF_SERVICE 				= 7;
	public static final int LOCATION_SERVICES_TEMPORARILY_UNAVAILABLE 		= 8;
	
	public static final int SOURCE_GPS  								= 0;
	public static final int SOURCE_CELL  								= 1;
	
	private LocationManager _locationManager 	= null;
	private Location _lastKnownLocation 		= null;
	private LocationUpdateThread _locUpdateThread = null;
	private MDMDBHelper _dbHelper				= null;
	
	private String _provider = "";
	
	private int _accuracy 			= 1;
	private int _locationSource		= -1;
	private int _distanceFilter 	= -1;
	
	/**
	 * Creates the listener and starts its update thread.
	 * @param locationManager	The system location manager.
	 * @param dbHelper			The database helper used to read the policy.
	 */
	public LocationUpdateListener(LocationManager locationManager, MDMDBHelper dbHelper)
	{
		_dbHelper = dbHelper;
		_locationManager = locationManager;
		_locUpdateThread = new LocationUpdateThread();
		// The thread starts its looper here, but no updates are requested until
		// enableLocationListener is called.
		_locUpdateThread.start();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider)
	{
		// Restarts only if some enabled provider still matches the criteria. With none enabled,
		// the current registration is left as it is.
		String provider2 = _locationManager.getBestProvider(getPreferredCriteria(), true);
		
		if (provider2  != null && provider2.length() > 0)
		{
			restartLocationListener();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider)
	{
		String provider2 = _locationManager.getBestProvider(getPreferredCriteria(), true);
		
		if (provider2  != null && provider2.length() > 0)
		{
			restartLocationListener();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		NotifyMDMService.getInstance().getLogUtilities().logString("NMDM_Location", 
				"onStatusChanged - Privider:  " + provider + " Status: " + String.valueOf(status));
	}

	/*
	 * (non-Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		setLastKnownLocation(location);
	}
	
	/**
	 * The current location services enabled state. See LOCATION_SERVICES constants.
	 * @return int		The LOCATION_SERVICES_* constant.
	 */
	public int isLocationServicesEnabled()
	{
		String provider = _locationManager.getBestProvider(getPreferredCriteria(), true);
		
		// Only ON or OFF is ever returned here, never the other LOCATION_SERVICES values.
		return (provider != null && provider.length() > 0) ? LOCATION_SERVICES_ON : LOCATION_SERVICES_OFF;
	}
	
	/**
	 * Enable the location listener on the thread.
	 */
	public void enableLocationListener()
	{
		if (_locUpdateThread != null)
			_locUpdateThread.enableListener();
	}

	/**
	 * Re-start the location listener on the thread.
	 */
	public void restartLocationListener()
	{
		if (_locUpdateThread != null)
			_locUpdateThread.restartListener();
	}
	
	/**
	 * Un-register the location listener on the thread.
	 */
	public void disableLocationListener()
	{
		if (_locUpdateThread != null)
			_locUpdateThread.disableListener();
	}
	
	/**
	 * Get the last know latitude that was cached.
	 * @return double 		Last known latitude.
	 */
	public double getLastKnownLatitude()
	{
		// -1000 lies outside every valid latitude and longitude and marks "no fix yet".
		double value = -1000;
		
		if (_lastKnownLocation != null)
		{
			value = _lastKnownLocation.getLatitude();
		}
		
		return value;
	}
	
	/**
	 * Get the last know longitude that was cached.
	 * @return double 		Last known longitude.
	 */
	public double getLastKnownLongitude()
	{
		double value = -1000;
		
		if (_lastKnownLocation != null)
		{
			value = _lastKnownLocation.getLongitude();
		}
		
		return value;
	}
	
	/**
	 * Logs the last location.
	 */
	public void logLastLocation()
	{
		try
		{
			// A null last location throws on the next line and is caught below.
			Location loc = _locationManager.getLastKnownLocation(_provider);
			NotifyMDMService.getInstance().getLogUtilities().logString("NMDM_Location", 
					"logLastLocation() lat: " + String.valueOf(loc.getLatitude()));
			NotifyMDMService.getInstance().getLogUtilities().logString("NMDM_Location", 
					"logLastLocation() lng: " + String.valueOf(loc.getLongitude()));
		}
		catch (Exception e)
		{
			NotifyMDMService.getInstance().getLogUtilities().logString("NMDM_Location", 
					"logLastLocation()Ex: " + e.toString());
		}
	}
	
	/**
	 * Set the current location if not null.
	 * @param location		The current location.
	 */
	private void setLastKnownLocation(Location location)
	{
		// A null update is ignored so the previous fix is kept.
		_lastKnownLocation = (location == null) ? _lastKnownLocation : location;
	}
	
	/**
	 * Initializes the location listener.
	 */
	private void initLocationListener()
	{
		if (_locationManager != null)
		{
			//load the settings
			loadSettings();

			long updateTime = getPreferredUpdateTime();
			
			float updateDistance = getPreferredUpdateDistance();
	    	
			// Try getting the best enabled provider with the criteria, 
			// then fall back to the best provider even if it is disabled.
			_provider = _locationManager.getBestProvider(getPreferredCriteria(), true);

			if (_provider == null || _provider.length() == 0)
			{
				_provider = _locationManager.getBestProvider(getPreferredCriteria(), false);
			}
			
			// Runs on LocationUpdateThread through its handler, so callbacks are delivered on that
			// thread's looper.
			_locationManager.requestLocationUpdates(_provider, updateTime, updateDistance, this);
			
			// set the current location to a currently know location if available.
			setLastKnownLocation(_locationManager.getLastKnownLocation(_provider));
		}
	}
	
	/**
	 * loads the required settings from the database and
	 *  returns true if settings were loaded.
	 *  
	 * @return boolean 		True if settings loaded, false otherwise.
	 */
	private boolean loadSettings()
	{
		PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
		
		if (pth != null)
		{
			Policy p = pth.getPolicyInfo();
			
			if (p != null)
			{
				_accuracy = p.getDeviceLocationAccuracy();
				_distanceFilter = p.getDistanceFilter();
				_locationSource = p.getLocationSource();
				
				// -1 for both source and distance filter means the policy sets neither. The fields
				// have still been overwritten.
				if (_locationSource == -1 && _distanceFilter == -1)
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Gets the preferred update time based on peak and off-peak settings.
	 * @return long		The preferred update time in milliseconds.
	 * Based on policy intervals.
	 * 
	 * peak and off peak.
	 */
	private long getPreferredUpdateTime()
	{
		long time = 0;
		
		try
		{
			//(60000 * 10) = 10 min.
			time = (60000 * 10);
			
			PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
			
			if (pth != null)
			{
				Policy p = pth.getPolicyInfo();
				
				if (p != null)
				{
					long time2 = 0;
					
					if (isPeakTime())
					{
						time2 = p.getPeakInterval();
					}
					else
					{
						time2 = p.getOffPeakInterval();
					}

					// The policy interval is in minutes. It is converted to milliseconds and
					// shortened by 2 minutes. Example: 30 becomes 1,800,000 - 120,000 = 1,680,000
					// ms.
					time2 =  (60000 * time2) - (60000 * 2);
					
					time = time2;
				}
			}
		}
		catch (Exception e)
		{
			// NA
		}
		
		// The minimum interval is 10 minutes. Any interval of 12 minutes or less gives 600,000 ms.
		// So does a missing policy or an exception, which leave time at 600,000 or 0.
		time = (time < (60000 * 10)) ? (60000 * 10) : time;
		
		return time;
	}

	/**
	 * the preferred update distance.
	 * @return float		The preferred update distance in meters.
     */
	private float getPreferredUpdateDistance()
	{
		float distance = 1.0f;
		
		// A distance filter of 0 or more overrides the accuracy setting.
		if (_distanceFilter > -1)
		{
			distance = _distanceFilter;
		}
		else
		{
			// Accuracy 1 to 5 maps to 1000 down to 200 metres. Higher accuracy means a shorter
			// distance, and every other value gives 1 metre.
			switch(_accuracy)
			{
				case 1:
					distance = 1000.0f;
					break;
				case 2:
					distance = 800.0f;
					break;
				case 3:
					distance = 600.0f;
					break;
				case 4:
					distance = 400.0f;
					break;
				case 5:
					distance = 200.0f;
					break;
				case 6:
					distance = 1.0f;
				default:
					distance = 1.0f;
					break;
			}
		}
		
		return distance;
	}
	/**
	 * Returns the Android Criteria used to pick the best provider.
	 * @return Criteria
	 */
	private Criteria getPreferredCriteria()
	{
		Criteria criteria = new Criteria();
		int accuracy 		= android.location.Criteria.ACCURACY_FINE;
		int powerRequirement= android.location.Criteria.POWER_MEDIUM;
		boolean altitude 	= true;
		boolean bearing 	= true;
		boolean speed 		= true;
		boolean cost 		= true;
		
		// An explicit GPS or cell source overrides the accuracy setting. Any other source value
		// falls back to accuracy.
		if (_locationSource == SOURCE_GPS)
		{
			accuracy 		= android.location.Criteria.ACCURACY_FINE;
			powerRequirement= android.location.Criteria.POWER_HIGH;
			altitude 		= true;
			bearing 		= true;
			speed 			= true;
			cost 			= true;
		}
		else if (_locationSource == SOURCE_CELL)
		{
			accuracy 		= android.location.Criteria.ACCURACY_COARSE;
			powerRequirement= android.location.Criteria.POWER_LOW;
			altitude 		= false;
			bearing 		= false;
			speed 			= false;
			cost 			= true;
		}
		else
		{
			// By accuracy: below 4 is coarse, otherwise fine. Power is low for 1 and 2, medium for
			// 3 and 4, and high for 5 and up. Altitude, bearing and speed are required from 5, and
			// cost is allowed from 4.
			accuracy 		= (_accuracy < 4) ? android.location.Criteria.ACCURACY_COARSE : android.location.Criteria.ACCURACY_FINE;
			powerRequirement= (_accuracy > 4) ? android.location.Criteria.POWER_HIGH : 
									((_accuracy > 2) ? android.location.Criteria.POWER_MEDIUM : android.location.Criteria.POWER_LOW);
			altitude 		= (_accuracy < 5) ? false : true;
			bearing 		= (_accuracy < 5) ? false : true;
			speed 			= (_accuracy < 5) ? false : true;
			cost 			= (_accuracy < 4) ? false : true;
		}
		
    	criteria.setAltitudeRequired(altitude);
    	criteria.setBearingRequired(bearing);
    	criteria.setSpeedRequired(speed);
    	criteria.setPowerRequirement(powerRequirement);
    	criteria.setCostAllowed(cost);
    	criteria.setAccuracy(accuracy);
		
		return criteria;
	}

	/**
	 * removes the location listener from the manager.
	 */
	public void removeLocationListener()
	{
		if (_locationManager != null)
			_locationManager.removeUpdates(this);
	}

    /**
     * Checks to see if the current time is within the peak time settings. 
     * @return boolean 	True if it is within the peak time settings.
     * False if it is not within the peak time settings.
     */
    private boolean isPeakTime()
    {
    	// Stays peak if anything throws before the comparison.
    	boolean peak = true;
    	
    	try
    	{
	    	// calendar constants  SUNDAY = 1  SATURDAY = 7
	    	int dayInWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	    	
	    	long peakStart = 0;
	    	long peakEnd = 0;
	    	
	    	PolicyTableHelper pth = (PolicyTableHelper)_dbHelper.getTableHelper("PolicyTable");
			
			if (pth != null)
			{
				Policy p = pth.getPolicyInfo();
				
				if (p != null)
				{
			    	switch (dayInWeek)
			    	{
			    		case Calendar.SUNDAY:
			    			peakStart = p.getSundayPeakStart();
			    			peakEnd = p.getSundayPeakEnd();
			    			break;
			    		case Calendar.MONDAY:
			    			peakStart = p.getMondayPeakStart();
			    			peakEnd = p.getMondayPeakEnd();
			    			break;
			    		case Calendar.TUESDAY:
			    			peakStart = p.getTuesdayPeakStart();
			    			peakEnd = p.getTuesdayPeakEnd();
			    			break;
			    		case Calendar.WEDNESDAY:
			    			peakStart = p.getWednesdayPeakStart();
			    			peakEnd = p.getWednesdayPeakEnd();
			    			break;
			    		case Calendar.THURSDAY:
			    			peakStart = p.getThursdayPeakStart();
			    			peakEnd = p.getThursdayPeakEnd();
			    			break;
			    		case Calendar.FRIDAY:
			    			peakStart = p.getFridayPeakStart();
			    			peakEnd = p.getFridayPeakEnd();
			    			break;
			    		case Calendar.SATURDAY:
			    			peakStart = p.getSaturdayPeakStart();
			    			peakEnd = p.getSaturdayPeakEnd();
			    			break;
			    	}
				}
			}
	    	
	    	String time = TimeFormat.formatTime(System.currentTimeMillis());
	    	// Keeps only the first 11 characters of the formatted time before parsing it back, so
	    	// this depends on the layout TimeFormat produces.
	    	time = time.substring(0, 11);
	    	long peakTime = TimeFormat.parseTime(time);
	    	
	    	// The bounds are strict, so the exact start and end count as off-peak. Without a
	    	// policy both are 0 and every time is off-peak.
	    	if (peakTime > peakStart && peakTime < peakEnd)
	    	{
	    		peak = true;
	    	}
	    	else
	    	{
	    		peak = false;
	    	}
    	}
    	catch (Exception e)
    	{
    		NotifyMDMService.getInstance().getLogUtilities().logString("NMDM_Location", 
    		"isPeakTime()Ex: " + e.toString());
    	}

    	return peak;
    }
    
    /**
     * The location update thread is used to schedule location updates on
     * another thread.
     *
     */
    private class LocationUpdateThread extends Thread
    {
    	/**
    	 * Set by run() once this thread's looper is prepared. Callers wait for it through
    	 * getHandler(), so anything posted runs on this thread.
    	 */
    	Handler _handler = null;
    	
    	private final Object _handlerLock = new Object();
    	
    	@Override
		public void run()
    	{
    		//ensure we're using this thread for handling messages.
    		Looper.prepare();
    		// Created after Looper.prepare so it binds to this thread. loop() does not return,
    		// which keeps the thread alive as a message loop.
    		synchronized (_handlerLock)
    		{
    			_handler = new Handler();
    			_handlerLock.notifyAll();
    		}
    		Looper.loop();
    	}
    	
    	private Handler getHandler()
    	{
    		boolean interrupted = false;
    		synchronized (_handlerLock)
    		{
    			while (_handler == null)
    			{
    				try
    				{
    					_handlerLock.wait();
    				}
    				catch (InterruptedException e)
    				{
    					interrupted = true;
    				}
    			}
    			if (interrupted)
    				Thread.currentThread().interrupt();
    			return _handler;
    		}
    	}
    	
    	public void enableListener()
    	{
    		getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					initLocationListener();
				}
			});
    	}
    	
    	public void restartListener()
    	{
    		getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// The old registration is dropped before a provider and intervals are chosen
					// again.
					removeLocationListener();
					initLocationListener();
				}
			});
    	}
    	
    	public void disableListener()
    	{
    		getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					removeLocationListener();
				}
			});
    	}
    }
}

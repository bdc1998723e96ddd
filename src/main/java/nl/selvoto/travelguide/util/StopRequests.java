/*
 * Builds network request tasks for stop and station lookups, and provides display helpers for
 * search results. Each request method packs its query parameters into a JSON object and wraps it
 * in a Mutation for the target wrapper class. It then creates a SyncTask with the caller's success
 * and error callbacks, hands it to SyncManager on the given queue, and returns it so callers can
 * keep a reference. The helpers shorten station names and tell which result objects count as
 * favorites.
 */
package nl.selvoto.travelguide.util;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

import org.json.JSONObject;

public class StopRequests {

	public static SyncTask<StopsWrapper> searchStops( OrmApplication application, TaskQueue queue, ErrorCallback<List<StopsWrapper>> success, ErrorCallback<ErrorResult> error, String query )
	{
		// Text search: the agency code comes from the TravelguideConfig singleton, limit_times is
		// fixed at 3 and include_trains at false.
		Mutation m = SyncManager.newMutation( -1, 0, StopsWrapper.class, false, new JsonWrapper().accumulate( "q", query ).accumulate( "agencies[]", ( ( TravelguideConfig ) TravelguideConfig.getInstance() ).getAgencyCode() ).accumulate( "limit_times", 3 ).accumulate( "include_trains", false ).getJson(), null );
		SyncTask<StopsWrapper> task = new SyncTask<>( application, m, success, error );
		SyncManager.initSyncService( application, queue, task );
		return task;
	}
	
	public static SyncTask<StopsWrapper> searchStopsNear( OrmApplication application, TaskQueue queue, ErrorCallback<List<StopsWrapper>> success, ErrorCallback<ErrorResult> error, double latitude, double longitude )
	{
		// Defaults are a 5000 m radius, limit_times -1 so that key is left out, and limit 5.
		return searchStopsNearRadius( application, queue, success, error, latitude, longitude, 5_000, -1, 5 );
	}
	
	public static SyncTask<StopsWrapper> searchStopsNearRadius( OrmApplication application, TaskQueue queue, ErrorCallback<List<StopsWrapper>> success, ErrorCallback<ErrorResult> error, double latitude, double longitude, int radius_meters, int limit_times, int limit )
	{
		// The centre is sent as one "lat,lng" string built from the doubles' default string form;
		// for example, 52.1 and 4.3 become "52.1,4.3".
		JsonWrapper jw = new JsonWrapper().accumulate( "near", latitude + "," + longitude ).accumulate( "radius", radius_meters );
		// A negative limit_times leaves the key out, but zero is still sent.
		if ( limit_times >= 0 ) jw.accumulate( "limit_times", limit_times );
		// Unlike limit_times, limit is omitted at zero as well as below it.
		if ( limit > 0 ) jw.accumulate( "limit", limit );
		Mutation m = SyncManager.newMutation( -1, 0, StopsWrapper.class, false, jw.getJson(), null );
		SyncTask<StopsWrapper> task = new SyncTask<>( application, m, success, error );
		SyncManager.initSyncService( application, queue, task );
		return task;
	}
	
	public static SyncTask<StopsWrapper> searchStopsInBounds( OrmApplication application, TaskQueue queue, ErrorCallback<List<StopsWrapper>> success, ErrorCallback<ErrorResult> error, LatLngBounds bounds, int limit_times, int limit )
	{
		// Bounds are encoded as "swLat,swLng|neLat,neLng", southwest corner first.
		JsonWrapper jw = new JsonWrapper().accumulate( "bounds", bounds.southwest.latitude + "," + bounds.southwest.longitude + "|" + bounds.northeast.latitude + "," + bounds.northeast.longitude );
		if ( limit_times >= 0 ) jw.accumulate( "limit_times", limit_times );
		if ( limit > 0 ) jw.accumulate( "limit", limit );
		Mutation m = SyncManager.newMutation( -1, 0, StopsWrapper.class, false, jw.getJson(), null );
		SyncTask<StopsWrapper> task = new SyncTask<>( application, m, success, error );
		SyncManager.initSyncService( application, queue, task );
		return task;
	}
	
	public static SyncTask<StopWrapper> loadStop( OrmApplication application, TaskQueue queue, ErrorCallback<List<StopWrapper>> success, ErrorCallback<ErrorResult> error, String stopId, boolean full_trips )
	{
		// The stop id is URI-encoded before use. With full_trips, shapes are requested and no
		// limit_times key is sent; otherwise limit_times is 2 and shapes are off.
		JSONObject jo = full_trips
				? new JsonWrapper().accumulate( "stop_id", Uri.encode( stopId ) ).accumulate( "include_shapes", 1 ).getJson()
				: new JsonWrapper().accumulate( "stop_id", Uri.encode( stopId ) ).accumulate( "limit_times", 2 ).accumulate( "include_shapes", 0 ).getJson();
		Mutation m = SyncManager.newMutation( -1, 0, StopWrapper.class, false, jo, null );
		SyncTask<StopWrapper> task = new SyncTask<>( application, m, success, error );
		SyncManager.initSyncService( application, queue, task );
		return task;
	}
	
	public static SyncTask<StationWrapper> loadStation( OrmApplication application, TaskQueue queue, ErrorCallback<List<StationWrapper>> success, ErrorCallback<ErrorResult> error, String stationId, boolean full_trips )
	{
		JSONObject jo = full_trips
				? new JsonWrapper().accumulate( "stop_id", Uri.encode( stationId ) ).accumulate( "include_shapes", 1 ).getJson()
				: new JsonWrapper().accumulate( "stop_id", Uri.encode( stationId ) ).accumulate( "limit_times", 2 ).accumulate( "include_shapes", 0 ).getJson();
		// Same parameters as loadStop, still under the stop_id key, but the response is parsed as
		// a StationWrapper.
		Mutation m = SyncManager.newMutation( -1, 0, StationWrapper.class, false, jo, null );
		SyncTask<StationWrapper> task = new SyncTask<>( application, m, success, error );
		SyncManager.initSyncService( application, queue, task );
		return task;
	}
	
	public static String shortenStationName( String name )
	{
		if ( name.contains( ", " ) )
		{
			String[] sp = name.split( ", " );
			// Names without ", " pass through unchanged. For example, "Centraal Station, Utrecht"
			// becomes "Utrecht CS", while "Stop, Town" becomes "Town, Stop" when web login is
			// enabled, else just "Town". Parts after the second are dropped.
			if ( sp[0].contains( "Centraal Station" ) ) name = String.format( "%1$s CS", sp[1] );
			else if ( ( ( TravelguideConfig ) TravelguideConfig.getInstance() ).hasWebLogin() ) name = String.format( "%1$s, %2$s", sp[1], sp[0] );
			else name = sp[1];
		}
		return name;
	}
	
	public static boolean isFavorite( Object result )
	{
		// Highlighted stations and stops count as favorites, and every WeatherInfo does regardless
		// of state; null and other types give false.
		return ( result instanceof Station && ( ( Station ) result ).isHighlighted() ) ||
				( result instanceof Stop && ( ( Stop ) result ).isHighlighted() ) ||
				( result instanceof WeatherInfo );
	}
	public static String getDisplayName( Object result )
	{
		// Station, Stop and a RouteDirection's stop go through shortenStationName; WeatherInfo
		// names are returned as is.
		if ( result instanceof Station ) return shortenStationName( ( ( Station ) result ).getName() );
		else if ( result instanceof Stop ) return shortenStationName( ( ( Stop ) result ).getName() );
		else if ( result instanceof RouteDirection )
		{
			RouteDirection rd = ( RouteDirection ) result;
			// A direction without a stop gets an empty name rather than null.
			return rd.getStop() != null ? shortenStationName( rd.getStop().getName() ) : "";
		}
		else if ( result instanceof WeatherInfo ) return ( ( WeatherInfo ) result ).getName();
		// Any other type, or null, yields an empty string.
		return "";
	}
	
}

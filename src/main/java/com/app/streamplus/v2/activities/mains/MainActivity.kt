/*
 * Shows a list of events from the backend and opens AudioActivity with the details of the tapped
 * event, sending the device's latest coordinates along. onCreate loads the stored user and the
 * helpers, then initGPS asks for fine and then coarse location permission. Only once both are
 * granted, there or in onRequestPermissionsResult, does it build the location request and callback
 * and load the event list. Location updates run between onResume and onPause and keep latitude and
 * longitude as strings, which loadEventDetail reads when an event is clicked.
 */
package com.app.streamplus.v2.activities.mains

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.streamplus.R
import com.app.streamplus.v2.activities.audio.AudioActivity
import com.app.streamplus.v2.adapters.RogerAdapter
import com.app.streamplus.v2.database.smallDatas.Events
import com.app.streamplus.v2.database.smallDatas.User
import com.app.streamplus.v2.database.smallDatas.UserModel
import com.app.streamplus.v2.dialogs.CustomDialog
import com.app.streamplus.v2.dialogs.StreamPlusLoader
import com.app.streamplus.v2.interfaces.mains.ClickListeners
import com.app.streamplus.v2.network.ApiCalls
import com.app.streamplus.v2.network.ResponseInterface
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.JsonObject
import org.json.JSONObject

class MainActivity : AppCompatActivity(), ClickListeners {

    /**
     * Shown around each backend call and cancelled in both the success and failure callbacks.
     */
    var loader:StreamPlusLoader?= null
    var infoDialog: CustomDialog? = null
    /**
     * Parsed from the stored user JSON in onCreate; User.storedUser throws NullPointerException
     * when nothing has been saved, so this screen expects a stored user.
     */
    var me: UserModel? = null


    /**
     * Built by getLocationUpdates; startLocationUpdates does nothing while the request or the
     * callback is still null.
     */
    private var locationRequest:LocationRequest?= null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Text of the newest fix; both stay empty until the first fix arrives, so loadEventDetail can
     * send empty strings.
     */
    private var longitude:String= ""
    private var latitude:String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        me = UserModel.objectFromData(User(this).storedUser)
        loader = StreamPlusLoader(this)
        infoDialog = CustomDialog(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@MainActivity)


        initGPS()
    }

    private fun getLocationUpdates(){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@MainActivity)

        // Asks for high-accuracy fixes about every 2000 ms, at most one per 1000 ms, and only
        // after the device has moved at least 170 metres.
        locationRequest = LocationRequest().apply {
        interval = 2 * 1000
        fastestInterval = 1 * 1000
        smallestDisplacement = 170f
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback = object: LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult?) {
                if(locationResult == null){
                    return
                }
                if(locationResult.locations.isNotEmpty()){
                    // lastLocation is the newest fix in the batch, so earlier fixes in the same
                    // result are dropped.
                    val lastElement = locationResult.lastLocation
                    this@MainActivity.longitude = lastElement.longitude.toString()
                    this@MainActivity.latitude = lastElement.latitude.toString()
                    Log.e("LONG", "$longitude $latitude")
                }
            }
        }
    }

    private fun startLocationUpdates() {
        val request = locationRequest
        val callback = locationCallback
        // With a null Looper and a call made from the main thread, fixes are delivered on the main
        // thread.
        if(fusedLocationClient != null && request != null && callback != null)
        fusedLocationClient?.requestLocationUpdates(
            request,
            callback,
            null /* Looper */
        )
    }

    /**
     * Runs from onPause so no fixes arrive while the screen is in the background; it does nothing
     * before getLocationUpdates has built the callback.
     */
    private fun stopLocationUpdates() {
        val callback = locationCallback
        if(fusedLocationClient != null && callback != null){
            fusedLocationClient?.removeLocationUpdates(callback)

        }

    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    /**
     * Updates start only after getLocationUpdates has run, so a resume before the permissions are
     * granted starts nothing.
     */
    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }


    //run time permission
    private fun initGPS(){

        // Fine location is checked first under request code 1111 and coarse second under 2222;
        // events load here only when both are already granted, otherwise the flow continues in
        // onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ){
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1111
            )
            return
        }else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 2222
            )
        }else{
            getLocationUpdates()
            loadAllEvents()
        }

    }



    private fun loadAllEvents() {
        loader?.show()

        // A new ApiCalls object is made for each call; both outcomes cancel the loader, and
        // failure shows the message text in the info dialog.
        ApiCalls().loadAllEvents(object : ResponseInterface {
            override fun success(res: String) {
                loader?.cancel()
                Log.e("RES:: ", res.toString())
                // Gson throws on a body that is not valid JSON; a body without a data key leaves
                // the list null.
                val obj = Events.objectFromData(res)
                initAdapter(obj.data)

            }

            override fun failure(res: String) {
                loader?.cancel()
                infoDialog?.setProperties("Info", res)

            }
        })
    }

    private fun loadEventDetail(eventId: Int) {
        Log.e("longitude:: ", longitude)
        Log.e("latitude:: ", latitude)
        // Request body, for example event 5 gives latitude and longitude as strings plus event_id
        // 5 as a number.
        val jsonIP = JsonObject()
        jsonIP.addProperty("latitude", latitude)
        jsonIP.addProperty("longitude", longitude)
        jsonIP.addProperty("event_id", eventId)

        loader?.show()

        ApiCalls().loadEventDetails(jsonIP, object : ResponseInterface {
            override fun success(res: String) {
                loader?.cancel()

                Log.e("RES:: ", res)
                val intent = Intent(this@MainActivity, AudioActivity::class.java)
                // Only the response's data object is forwarded, as a JSON string under the extras
                // key; JSONObject throws JSONException if the body is not JSON or has no data
                // object.
                intent.putExtra("extras", JSONObject(res).getJSONObject("data").toString())
                startActivity(intent)

            }

            override fun failure(res: String) {
                loader?.cancel()
                infoDialog?.setProperties("Info", res)

            }
        })
    }

    /**
     * Each call installs a new adapter and a vertical, non-reversed layout manager, replacing any
     * list shown before.
     */
    fun initAdapter(data: List<Events.DataBean>?) {
        findViewById<RecyclerView>(R.id.recycler).adapter = RogerAdapter(this, this, data)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)

    }

    /**
     * Opens the tapped event by its id, using whatever coordinates are stored at that moment.
     */
    override fun onClick(data: Events.DataBean) {
        loadEventDetail(data.id)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each code re-checks the permissions instead of reading grantResults; code 1111 may chain
        // on to the coarse request under 2222, and a refusal only shows the notice, leaving the
        // events unloaded.
        when(requestCode){
            1111->{
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ){
                    infoDialog?.setProperties("LOCATION INFO", "Please note that without your location, we cannot serve you the best stream.")
                    return
                }else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION), 2222
                    )
                }else{
                    getLocationUpdates()
                    loadAllEvents()
                }
            }
            2222->{
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    infoDialog?.setProperties("LOCATION INFO", "Please note that without your location, we cannot serve you the best stream.")
                }else{
                    getLocationUpdates()
                    loadAllEvents()
                }
            }
        }
    }


}

/*
 * Runs a live tracking screen for the order in progress: a map with the order's origin, the
 * assigned vehicle and a route between them, a text panel with vehicle details plus distance and
 * travel time, and a button that sends the vehicle a short message. onCreate shows a progress
 * dialog, checks permissions and starts the RefreshLocation polling thread. Once permissions are
 * granted, initialize sets up the map fragment. Each polling pass fetches the order's unit into
 * ClientSingleton, may launch Matrix to fetch distance and time, and posts to a main-thread
 * Handler that calls posicionarPontos and then removeMapMarker to redraw. Coordinates and distance
 * strings are shared between threads through volatile fields, and order and unit data are shared
 * through ClientSingleton.
 */
package br.com.a3b.pedeos.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.js.controller.MensagemService;
import br.com.a3b.pedeos.js.model.ConsultaUnidadePedidoRS;
import br.com.a3b.pedeos.js.model.Mensagem;
import br.com.a3b.pedeos.js.model.MensagemRQ;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.js.ws.WebServiceCliente;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.RouteManager;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcompanhamentoActivity extends AppCompatActivity {
    private static final String LOG_TAG = AcompanhamentoActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; the route listener assigns it, and getDirections
     * or the status-8 branch of createMapMarker removes it from the map and sets it to null before
     * a new route is drawn.
     */
    private static MapRoute mapRoute = null;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Both are checked in checkPermissions; if either is denied, the screen finishes without
     * initializing the map.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Map map = null;
    private MapFragment mapFragment = null;

    /**
     * Refers to the activity from inside anonymous and inner classes, where this would mean the
     * inner object.
     */
    final Context contexto = this;
    public GeoCoordinate eu, taxi;
    TextView informacao, mensagem;
    /**
     * Matrix.onPostExecute writes distanciakm and distanciaTempo on the main thread, and the
     * polling thread clears them. posicionarPontos reads them. msg holds the last text typed in
     * the message dialog.
     */
    private volatile String distanciakm, distanciaTempo, msg;
    /**
     * latTaxi and lngTaxi stay 0 until posicionarPontos reads a unit, and 0/0 counts as no vehicle
     * known. The Old pair keeps the position for which distance was last requested.
     */
    volatile double latPedido, lngPedido, latTaxi = 0, latTaxiOld, lngTaxi = 0, lngTaxiOld;
    /**
     * rapido is false only during the first polling pass, so the first cycle waits 3 s and later
     * ones 22 s. inicio stays true until the first known vehicle position has been handled.
     */
    boolean rapido = false, inicio = true;
    private Gson gson = new Gson();
    private JsonParser parser = new JsonParser();
    Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Static and replaced on every ativarThread, so a polling thread posts to whichever handler
     * the newest screen created.
     */
    private static Handler handler;
    private ConsultaUnidadePedidoRS consultaUnidadePedidoRS;
    @SuppressLint("StaticFieldLeak")
    public static Activity fecha;
    /**
     * Static and overwritten by each new screen's ativarThread; the back key interrupts whichever
     * thread is stored here.
     */
    public static Thread threadLocaliza;
    /** This screen's own polling thread; threadLocaliza holds the newest screen's. */
    private Thread threadDestaTela;

    /**
     * m_map_marker marks the vehicle and m_map_marker_ps marks the order's origin; both are
     * rebuilt on each handler tick.
     */
    private MapMarker m_map_marker;
    private MapMarker m_map_marker_ps;

    public AcompanhamentoActivity() {
        AcompanhamentoActivity.fecha = this;

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // This interrupts the newest screen's thread; onDestroy, reached through finish,
                // then interrupts this screen's own thread.
                threadLocaliza.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Shared unit coordinates become "0", which posicionarPontos parses as 0/0,
                // meaning no vehicle, until a later poll replaces the unit object.
                ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().setLatitude("0");
                ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().setLongitude("0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent chamainteracao = new Intent(contexto, AcompanhamentoListActivity.class);
            startActivity(chamainteracao);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        // Other keys, such as volume, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acompanhar);
        // Nothing in this class sets the flag back to false.
        ClientSingleton.getInstance().setAcompanhamentoAberto(true);
        activity = this;
        informacao = (TextView) findViewById(R.id.acompanhar_informes);
        mensagem = (TextView) findViewById(R.id.mandar_msg);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.localizar_aguarde_msg));
        progressDialog.setTitle(getString(R.string.localizar));
        progressDialog.setCancelable(true);
        progressDialog.show();
        ImageView imageView = (ImageView) this.findViewById(R.id.thumbnail);
        try {
            // The photo string is split on commas and element 1 is Base64-decoded, so it must look
            // like "header,data". A null photo, a missing comma or bad data is caught and leaves
            // the thumbnail as it is.
            byte[] decodedString = Base64.decode(ClientSingleton.getInstance().getPedidoEmAndamento().getUnidade().getFoto().split(",")[1], Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
        } catch (Exception e) {
                e.printStackTrace();
        }
        // Runs initialize at once when both permissions are already held; otherwise initialize
        // waits for the user's answer in onRequestPermissionsResult.
        checkPermissions();
        // Polling starts even when the permission check has already called finish(); onDestroy ends it.
        ativarThread();
        mensagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(contexto);
                final EditText input = new EditText(contexto);
                // Caps the typed message at 50 characters before montarMSG adds its prefix.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                alert.setTitle("Digite a Mensagem");
                alert.setView(input);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only an exactly empty string is rejected, so text made only of spaces is
                        // still sent.
                        msg = input.getText().toString();
                        if (msg.equals("")) {
                            dialog.cancel();
                        } else {
                            mandarMSG();
                        }
                    }
                });
                alert.setNegativeButton("Cancela", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert11 = alert.create();
                alert11.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        threadDestaTela.interrupt();
        progressDialog.dismiss();
    }

    /**
     * The map engine initializes asynchronously, so map stays null until the callback reports
     * NONE. Until then, drawing calls in createMapMarker throw inside its try and are only logged.
     */
    private void initialize() {
        // Search for the map fragment to finish setup by calling init().
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapfragment);
        mapFragment.init(new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(
                    OnEngineInitListener.Error error) {
                if (error == OnEngineInitListener.Error.NONE) {
                    // retrieve a reference of the map from the map fragment
                    map = mapFragment.getMap();
                    // The origin is stored as "lat;lng", for example "-23.5;-46.6", giving
                    // latitude -23.5 and longitude -46.6; the split parts are parsed with
                    // Double.parseDouble.
                    map.setCenter(new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[0]), Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[1]), 0.0), Map.Animation.NONE);
                    // Set the zoom level to the average between min and max
                    map.setZoomLevel((map.getMaxZoomLevel() + map.getMinZoomLevel()) / 2);
                } else {
                    Log.e(LOG_TAG, "Cannot initialize MapFragment (" + error + ")");
                }
            }
        });
    }

    /**
     * When nothing is missing, it builds an all-granted result array and calls
     * onRequestPermissionsResult directly, so both cases reach initialize through the same method.
     */
    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission); // add missing permissions into list
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // Sized to REQUIRED_SDK_PERMISSIONS so every index checked by the callback loop
            // exists.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS,
                    grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Scans from the end, so if several permissions are denied, the last one is named in
            // the toast. If the arrays are empty, the loop does not run and initialize is called.
            for (int index = permissions.length - 1; index >= 0; --index) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // close the screen if one permission is not granted
                    Toast.makeText(this, "Required permission '" + permissions[index]
                            + "' not granted, exiting", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            // all permissions were granted
            initialize();
        }
    }

    private RouteManager.Listener routeManagerListener = new RouteManager.Listener() {
        public void onProgress(int percentage) {
        }

        // Only the first route result is used. It is drawn and the map is zoomed to the route's
        // bounding box. Any error code or missing route leaves the map without a route.
        public void onCalculateRouteFinished(RouteManager.Error errorCode, List<RouteResult> result) {
            if (errorCode == RouteManager.Error.NONE) {
                if (result.get(0).getRoute() != null) {
                    try {
                        mapRoute = new MapRoute(result.get(0).getRoute());
                        map.addMapObject(mapRoute);
                        GeoBoundingBox gbb = result.get(0).getRoute().getBoundingBox();
                        map.zoomTo(gbb, Map.Animation.NONE, -1.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Clears the previous route, then, unless the unit's status is 8, asks for the fastest car
     * route from the vehicle to the order's origin. The route arrives later in
     * routeManagerListener. A missing unit or unparsable coordinate is caught, and no route is
     * requested.
     */
    public void getDirections() {
        if (map != null && mapRoute != null) {
            map.removeMapObject(mapRoute);
            mapRoute = null;
        }
        try {
            if (ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getStatus().intValue() != 8) {
                RouteManager mRouteManager = new RouteManager();
                RoutePlan mRoutePlan = new RoutePlan();
                RouteOptions mRouteOptions = new RouteOptions();
                mRouteOptions.setTransportMode(RouteOptions.TransportMode.CAR);
                mRouteOptions.setRouteType(RouteOptions.Type.FASTEST);
                mRoutePlan.setRouteOptions(mRouteOptions);
                // Waypoint order matters: the vehicle is the start and the order's origin is the
                // destination.
                mRoutePlan.addWaypoint(new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLatitude()), Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLongitude())));
                mRoutePlan.addWaypoint(new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[0]), Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[1])));
                mRouteManager.calculateRoute(mRoutePlan, routeManagerListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the markers from ClientSingleton on every handler tick. If status is not 8, it
     * draws the origin, the route and the vehicle, and centers between them. If status is 8, it
     * shows only the vehicle, at zoom 18. Marker image load failures are logged, and the images
     * are still used.
     */
    public void createMapMarker() {
        Image taxiImage = new Image();
        try {
            taxiImage.setImageResource(R.drawable.pin_taxi);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image origem = new Image();
        try {
            origem.setImageResource(R.drawable.pin_origem);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getStatus().intValue() != 8) {
                eu = new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[0]), Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[1]));
                m_map_marker_ps = new MapMarker(eu, origem);
                try {
                    map.addMapObject(m_map_marker_ps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ClientSingleton.getInstance().getUnidadePedidoAtual() != null && ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade() != null) {
                    getDirections();
                    taxi = new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLatitude()), Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLongitude()));
                    m_map_marker = new MapMarker(taxi, taxiImage);
                    map.addMapObject(m_map_marker);
                    // Midpoint of the two positions, for example vehicle latitude -23.50 and
                    // origin -23.60 give -23.55; longitude is computed the same way.
                    double latCentro = (taxi.getLatitude() + eu.getLatitude()) / 2;
                    double lngCentro = (taxi.getLongitude() + eu.getLongitude()) / 2;
                    map.setCenter(new GeoCoordinate(latCentro, lngCentro), Map.Animation.LINEAR);
                } else {
                    map.setCenter(new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[0]), Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[1])), Map.Animation.LINEAR);
                }

            } else {
                // With status 8 no route is shown, so any route still on the map is removed here.
                if (map != null && mapRoute != null) {
                    map.removeMapObject(mapRoute);
                    mapRoute = null;
                }
                taxi = new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLatitude()), Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLongitude()));
                m_map_marker = new MapMarker(taxi, taxiImage);
                map.addMapObject(m_map_marker);
                map.setZoomLevel(18);
                map.setCenter(new GeoCoordinate(Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLatitude()), Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLongitude())), Map.Animation.LINEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the vehicle marker and then the origin marker, but only when a vehicle marker
     * exists. Both branches end by redrawing through createMapMarker.
     */
    public void removeMapMarker() {
        if (map != null && m_map_marker != null) {
            map.removeMapObject(m_map_marker);
            m_map_marker = null;
            try {
                map.removeMapObject(m_map_marker_ps);
                m_map_marker_ps = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            createMapMarker();
        }else{
            createMapMarker();
        }
    }

    /**
     * Adds a fixed uppercase prefix to the uppercased message and replaces accented letters with
     * plain ASCII ones. For example, "não" becomes "NÃO" and then "NAO".
     */
    private MensagemRQ montarMSG() {
        String texto = "MENSAGEM ENVIADA PELO CLIENTE PEDIDO MOBILE VIP: \n\n" + msg.toUpperCase();
        texto = texto.replaceAll("[ÂÀÁÄÃ]", "A");
        texto = texto.replaceAll("[âãàáä]", "a");
        texto = texto.replaceAll("[ÊÈÉË]", "E");
        texto = texto.replaceAll("[êèéë]", "e");
        texto = texto.replaceAll("[ÎÍÌÏ]", "I");
        texto = texto.replaceAll("[îíìï]", "i");
        texto = texto.replaceAll("[ÔÕÒÓÖ]", "O");
        texto = texto.replaceAll("[ôõòóö]", "o");
        texto = texto.replaceAll("[ÛÙÚÜ]", "U");
        texto = texto.replaceAll("[ûúùü]", "u");
        texto = texto.replaceAll("Ç", "C");
        texto = texto.replaceAll("ç", "c");
        texto = texto.replaceAll("[ýÿ]", "y");
        texto = texto.replaceAll("Ý", "Y");
        texto = texto.replaceAll("ñ", "n");
        texto = texto.replaceAll("Ñ", "N");

        // vehicle number padded to three digits
        String vtr = "509";
        try {
            // Pads the unit's Mdt to three characters: 7 becomes "007", 42 becomes "042", and 123
            // stays "123". Any exception, such as a missing unit, keeps the default value.
            vtr = ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt().toString().length() == 1 ? "00" + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt().toString() : ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt().toString().length() == 2 ? "0" + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt().toString() : ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt().toString();
        } catch (Exception e) {
        }
        MensagemRQ msgRq = new MensagemRQ();
        // The token and user name come from the client stored in ClientSingleton, so a client must
        // be logged in before a message is built.
        msgRq.setToken(ClientSingleton.getInstance().getCliente().getToken());

        Mensagem mens = new Mensagem();
        mens.setTexto(texto);
        mens.setVtr(vtr);
        mens.setUsuario(ClientSingleton.getInstance().getCliente().getNome());
        msgRq.setMensagem(mens);

        return msgRq;

    }

    private void mandarMSG() {
        // The request is built from msg, which the dialog has just set.
        MensagemRQ mensagemRQ = montarMSG();
        MensagemService msgService = new MensagemService(activity, mensagemRQ);
        msgService.executeService();
    }

    @SuppressLint("HandlerLeak")
    private void ativarThread() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // posicionarPontos must run first, because it updates latTaxi and lngTaxi and
                    // the text. An exception there skips removeMapMarker for that tick.
                    posicionarPontos();
                    removeMapMarker();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        RefreshLocation runable = new RefreshLocation();
        threadLocaliza = new Thread(runable);
        threadDestaTela = threadLocaliza;
        threadLocaliza.start();
    }

    @SuppressLint("SetTextI18n")
    public void posicionarPontos() {
        latPedido = Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[0]);
        lngPedido = Double.parseDouble(ClientSingleton.getInstance().getPedidoEmAndamento().getOrigem().getLatLngCompleta().split(";")[1]);
        if (ClientSingleton.getInstance().getUnidadePedidoAtual() != null && ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade() != null) {
            latTaxi = Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLatitude());
            lngTaxi = Double.parseDouble(ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getLongitude());
        }
        if (latTaxi != 0 || lngTaxi != 0) {
            try {
                informacao.setText(getString(R.string.taxi_numero) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt() + "\n" + getString(R.string.taxi_placa) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getPlaca() + "\n" + "Modelo :  " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getModelo() + "\n" + getString(R.string.taxi_nome) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getNomeAssociado());
                // Distance and time lines appear only after Matrix has set both strings, and they
                // disappear when the polling thread clears them.
                if (distanciakm != null && distanciaTempo != null) {
                    informacao.setText(getString(R.string.taxi_numero) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getMdt() + "\n" + getString(R.string.taxi_placa) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getPlaca() + "\n" + "Modelo :  " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getModelo() + "\n" + getString(R.string.taxi_nome) + " " + ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getNomeAssociado() + "\n" + getString(R.string.distancia) + " " + distanciakm + "\n" + getString(R.string.tempo) + " " + distanciaTempo);
                }
            } catch (Exception e) {
                // Any failure while reading unit details replaces the panel with the app name.
                informacao.setText(getString(R.string.app_name));
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class Matrix extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = Util.getPreference(contexto, "route_url", "https://route.api.here.com/") + "routing/7.2/calculateroute.json?app_id=YOUR_APP_ID&app_code=YOUR_APP_CODE&waypoint0=geo!" + latTaxi + "," + lngTaxi + "&waypoint1=geo!" + latPedido + "," + lngPedido + "&mode=fastest;car;traffic:disabled&language=pt-br";
            StringBuilder json = new StringBuilder();
            try {
                URL request = new URL(url);
                HttpURLConnection conection = (HttpURLConnection) request.openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conection.getInputStream()));
                    String linha;
                    while ((linha = reader.readLine()) != null) {
                        json.append(linha);
                    }
                } catch (Exception e) {
                } finally {
                    conection.disconnect();
                }
            } catch (Exception exception) {
            }
            return json.toString();
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                DecimalFormat df = new DecimalFormat("0.####");
                // The summary distance is in meters.
                int m = Integer.parseInt(parser.parse(json).getAsJsonObject().get("response").getAsJsonObject().get("route").getAsJsonArray().get(0).getAsJsonObject().get("summary").getAsJsonObject().get("distance").getAsString());
                String km = df.format(m / 1000.0);
                // Integer division decides the unit: 1999 m gives 1, so it shows "1999 metros";
                // 2500 m gives 2, so it shows km, formatted by the default locale, such as "2,5
                // km".
                if (m / 1000 > 1) {
                    distanciakm = km + " km";
                } else {
                    distanciakm = m + " metros";
                }

                int s = Integer.parseInt(parser.parse(json).getAsJsonObject().get("response").getAsJsonObject().get("route").getAsJsonArray().get(0).getAsJsonObject().get("summary").getAsJsonObject().get("travelTime").getAsString());
                // travelTime is in seconds and is truncated to minutes: 125 s gives "2 minutos".
                distanciaTempo = (s / 60) + " minutos";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loops until its thread is interrupted. Each pass fetches the unit, requests distance when
     * the vehicle has moved, waits 2 s, posts to the handler, then waits 1 s on the first pass and
     * 20 s after that.
     */
    private class RefreshLocation implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (ClientSingleton.getInstance().getPedidoEmAndamento() != null) {
                    WebServiceCliente cliente = new WebServiceCliente(ClientSingleton.getInstance().getCliente().getToken());
                    String pedidoId = ClientSingleton.getInstance().getPedidoEmAndamento().getId().toString();
                    // The result's element 0 holds the HTTP status as text and element 1 holds the
                    // body. Only "200" replaces the shared unit; other statuses keep the previous
                    // one.
                    StringBuilder[] resultado = cliente.get(WebServiceURLHelper.getURL(activity, WebServiceURLHelper.Methods.UNIDADE_PEDIDO, pedidoId));
                    if (resultado[0].toString().equals("200")) {
                        consultaUnidadePedidoRS = gson.fromJson(resultado[1].toString(), ConsultaUnidadePedidoRS.class);
                        ClientSingleton.getInstance().setUnidadePedidoAtual(consultaUnidadePedidoRS);
                    }
                }
                try {
                    // latTaxi and lngTaxi are set by posicionarPontos on the main thread, not by
                    // the fetch above, so on the first pass they are still 0 and distance is first
                    // requested on the pass after a handler tick.
                    if (latTaxi != 0 || lngTaxi != 0) {
                        //carregar inicio do mapa
                        if (inicio) {
                            latTaxiOld = latTaxi;
                            lngTaxiOld = lngTaxi;
                            if (ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getStatus().intValue() != 8) {
                                try {
                                    new Matrix().execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                distanciakm = null;
                                distanciaTempo = null;
                            }
                            inicio = false;
                        }
                        // Both latitude and longitude must differ from the stored ones. A change
                        // in only one keeps the old distance. With status 8, the baseline is not
                        // updated.
                        if (latTaxi != latTaxiOld && lngTaxi != lngTaxiOld) {
                            if (ClientSingleton.getInstance().getUnidadePedidoAtual().getUnidade().getStatus().intValue() != 8) {
                                try {
                                    new Matrix().execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                latTaxiOld = latTaxi;
                                lngTaxiOld = lngTaxi;
                            } else {
                                distanciakm = null;
                                distanciaTempo = null;
                            }
                        }
                    }
                    try {
                        Thread.sleep(2000);
                        // Sent between the two sleeps, so a redraw happens 2 s into each cycle.
                        handler.sendEmptyMessage(0);
                        if (rapido) {
                            Thread.sleep(20000);
                        } else {
                            Thread.sleep(1000);
                        }
                        rapido = true;
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag cleared by sleep, so the while condition
                        // ends the loop.
                        Thread.currentThread().interrupt();
                    }

                } catch (Exception e) {
                    // Other failures in this section, such as a missing unit, are logged and the
                    // loop goes on.
                    e.printStackTrace();
                }
            }
        }
    }
}

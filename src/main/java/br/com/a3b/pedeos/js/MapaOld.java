/*
 * Runs the ride-ordering map screen: the user fixes an origin on the map, types a destination,
 * sees the route and a fare estimate, picks now or a scheduled time, and sends the order. The text
 * on avancar is the step counter (Avançar, Confirma Origem, Confirma Destino, Confirma Pedido),
 * and the text on partida tells which address form is open, so the click handlers branch on those
 * exact strings. Geocoding and routing answer through callbacks; the geocode callbacks only set
 * latGeo/lngGeo and the geoMap or geoMapRuim flags, and mapPositionHandler acts on those flags at
 * the next position fix. The map exists only after the permission answer arrives and the map
 * engine reports success, and montarPedido reads every field the earlier steps fill to build the
 * request.
 */
package br.com.a3b.pedeos.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.a3b.pedeos.js.controller.PedidoService;
import br.com.a3b.pedeos.js.controller.UnidadesService;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.CorridaRQ;
import br.com.a3b.pedeos.js.model.Endereco;
import br.com.a3b.pedeos.js.model.SituacaoCorrida;
import br.com.a3b.pedeos.js.model.TipoCorrida;
import br.com.a3b.pedeos.js.model.Unidade;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;

import com.bugsnag.android.BeforeNotify;
import com.bugsnag.android.Bugsnag;
import com.google.gson.JsonParser;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.RouteManager;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.GeocodeRequest;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.ReverseGeocodeRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The screen's state lives in plain fields rather than a model object: address parts, coordinate
 * strings and boolean flags are written by callbacks and read by later steps, so changing what one
 * step writes means checking every step that reads it.
 */
public class MapaOld extends AppCompatActivity {

    /**
     * Route currently drawn on the map. It is static, so it is not tied to one instance; Direcao
     * removes and clears it before asking for a new route, and the new-order reset on back removes
     * it from the map.
     */
    private static MapRoute mapRoute;
    /**
     * Read only in initialize as the first map center. If either is null or not a number,
     * Double.parseDouble throws and the map opens at ltlocal/lglocal instead.
     */
    public static String latitudeGoogle, longitudeGoogle;
    /**
     * Last known device latitude, replaced on every position fix; until the first fix arrives,
     * this initial value and lglocal are what initialize and posicionamento center on.
     */
    private double ltlocal = -22.910117;
    private double lglocal = -43.179467;
    /**
     * Null until the map engine reports success in initialize; the click handlers and callbacks
     * that call m_map assume that has already happened.
     */
    private Map m_map;
    private MapFragment m_mapFragment;
    /**
     * Markers placed by incluirPonto; the list is final and emptied in place by limparPontosMapa
     * after each marker is taken off the map.
     */
    private final List<MapMarker> m_map_markers = new ArrayList<MapMarker>();

    private View menu, Sair;

    private EditText loc, locBairro, locNum, editComplemento;
    private TextView end, btnedit, partida, txtvalor;
    private Button pedidos, atuais, btnSair, editar_ende, ok_ende, avancar, data, hora, btnChangeDate, btnChangeTime;

    private ImageView centro;
    private LinearLayout endereco, fimpedido, pensador;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    CheckBox mala, animal, cartao, utilitario, cadeirante;

    /**
     * Destination coordinates as text, cut from the geocoder's answer in Geocode. They stay null
     * until a geocode succeeds; RevGeocodeDest, Direcao, the route listener, Matrix and
     * montarPedido all parse or send them.
     */
    private String latGeo = null, lngGeo = null;
    private DatePicker dpResult;
    private TimePicker timePicker1;
    private JsonParser parser = new JsonParser();
    /**
     * When true, the reverse-geocode callbacks still store the address parts but leave the address
     * row and its buttons as they are; the origin steps set it once the origin is accepted.
     */
    private boolean geo = false;
    public GeoCoordinate destino;
    public GeoCoordinate eu;
    final Context contexto = this;

    /**
     * voltar is "back" only when the starting intent carried that extra; otherwise onCreate sets
     * "notback". valorFinalB1 and valorFinalB2 hold the low and high fare estimates formatted by
     * Matrix.
     */
    public String voltar = "", valorFinalB1, valorFinalB2;
    /**
     * Fare parameters copied from preferences in Matrix.onPostExecute and parsed as doubles there.
     */
    private String inicial, bandeira1, bandeira2, v_minuto, v_minimo;
    /**
     * Origin address parts filled by RevGeocode, shown again by the edit button and copied into
     * the request by montarPedido.
     */
    public String txtOrigem = null, txtMunicipio = null, txtBairro = null, txtLabel = null, txtNumero = null, txtDestino = null;
    /**
     * Destination address parts filled by RevGeocodeDest. query is the free text built by ok_ende,
     * street, number and district joined with spaces, that Geocode searches for.
     */
    public String txtMunicipioDest = null, txtBairroDest = null, txtLabelDest = null, txtNumeroDest = null, query = null;
    private String complemento, observacao;
    private MapMarker m_map_marker_dest, m_map_marker_ps;
    /**
     * Origin coordinates formatted by DecimalFormat in the default locale, so they may use a comma
     * as the decimal separator; every place that parses or sends them first replaces commas with
     * dots.
     */
    public String lt, lg;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Within this class it is written only by montarPedido, and only to true, when the order is
     * scheduled.
     */
    public static Boolean programada = false;
    /**
     * saio and taai track the slide-in exit panel (back closes it first; tiraSair animates only if
     * it is shown). vai makes the next position fix recenter the map. geoMap and geoMapRuim are
     * set by geocode callbacks and consumed by mapPositionHandler. editouOrigem makes Confirma
     * Origem reverse-geocode the center again.
     */
    boolean saio = false, taai = false, vai = true, geoMap = false, geoMapRuim = false, editouOrigem = false;
    private Activity activity;

    static final int DATE_DIALOG_ID = 999;
    static final int TIME_DIALOG_ID = 999;


    /**
     * Receives position fixes once initialize registers it. initialize passes only a
     * WeakReference, so this field is what keeps the listener reachable. Besides tracking the
     * device, each fix is the moment pending geocode results (geoMap) and failures (geoMapRuim)
     * are applied to the screen.
     */
    public PositioningManager.OnPositionChangedListener mapPositionHandler = new PositioningManager.OnPositionChangedListener() {

        @Override
        public void onPositionUpdated(final PositioningManager.LocationMethod method, final GeoPosition position, final boolean isMapMatched) {

            // Only the first fix after start, or after a new order sets vai again, moves the map;
            // later fixes just update ltlocal/lglocal so the user can pan freely.
            if (vai) {
                m_map.setCenter(position.getCoordinate(), Map.Animation.LINEAR);
                vai = false;
            }
            ltlocal = position.getCoordinate().getLatitude();
            lglocal = position.getCoordinate().getLongitude();
            // A geocode succeeded: center on its result. partida reads "Local de destino" after
            // ok_ende submitted a destination, so that case reverse-geocodes the point to fill the
            // destination parts; after an origin search only avancar is shown, and pressing
            // Avançar then reverse-geocodes the new center as the origin.
            if (geoMap) {
                m_map.setCenter(new GeoCoordinate(Double.parseDouble(latGeo), Double.parseDouble(lngGeo), 0.0), Map.Animation.LINEAR);
                geoMap = false;
                if (partida.getText().toString().equals("Local de destino")) {
                    editar_ende.setVisibility(View.VISIBLE);
                    btnedit.setVisibility(View.VISIBLE);
                    end.setText("Atualizando destino...");
                    end.setVisibility(View.VISIBLE);
                    avancar.setVisibility(View.VISIBLE);
                    ok_ende.setVisibility(View.GONE);
                    loc.setVisibility(View.GONE);
                    locNum.setVisibility(View.GONE);
                    locBairro.setVisibility(View.GONE);
                    endereco.setVisibility(View.VISIBLE);
                    // geo false lets the RevGeocodeDest callback show avancar, the edit buttons
                    // and the destination label when it answers.
                    geo = false;

                    // RevGeocodeDest answers asynchronously, so this catch only covers failures
                    // while issuing the request; problems found in its callback set geoMapRuim and
                    // are handled at a later fix.
                    try {
                        RevGeocodeDest();
                    } catch (Exception ex) {
                        geoMapRuim = true;
                    }
                    // Hidden right away; the RevGeocodeDest callback shows them again when the
                    // address arrives.
                    editar_ende.setVisibility(View.GONE);
                    btnedit.setVisibility(View.GONE);
                    pensador.setVisibility(View.GONE);

                } else {
                    avancar.setVisibility(View.VISIBLE);
                }
            }
            // A geocode step failed: tell the user, recenter on the device and reopen the manual
            // address form. A failed destination clears the fields; a failed origin refills them
            // with the last reverse-geocoded origin parts.
            if (geoMapRuim) {
                Toast.makeText(activity.getBaseContext(), R.string.falha, Toast.LENGTH_SHORT).show();
                m_map.setCenter(position.getCoordinate(), Map.Animation.LINEAR);
                geoMapRuim = false;
                avancar.setVisibility(View.GONE);
                editar_ende.setVisibility(View.GONE);
                btnedit.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
                ok_ende.setVisibility(View.VISIBLE);
                loc.setVisibility(View.VISIBLE);
                endereco.setVisibility(View.VISIBLE);
                if (partida.getText().toString().equals("Local de destino")) {
                    pensador.setVisibility(View.GONE);
                    partida.setText("Escreva o endereço de destino");
                    loc.setText("");
                    loc.setHint("Rua, Avenida ...");
                    locNum.setVisibility(View.VISIBLE);
                    locNum.setText("");
                    locNum.setHint("Numero");
                    locBairro.setVisibility(View.VISIBLE);
                    locBairro.setText("");
                    locBairro.setHint("Bairro");
                } else if (partida.getText().toString().equals("Local de partida")) {
                    partida.setText("Escreva o endereço de partida");
                    loc.setText(txtOrigem);
                    locNum.setVisibility(View.VISIBLE);
                    locNum.setText(txtNumero);
                    locBairro.setVisibility(View.VISIBLE);
                    locBairro.setText(txtBairro);
                }
            }
        }

        // Fix status changes are ignored; only the coordinates delivered to onPositionUpdated are
        // used.
        @Override
        public void onPositionFixChanged(final PositioningManager.LocationMethod method, final PositioningManager.LocationStatus status) {
        }
    };

    /**
     * Swallows power, call and home by returning true. Back is checked in order: close the
     * slide-in panel if open; return to the tracking list when opened with VOLTAR=back; at the
     * first step offer to close the app; at any later step offer to start a new order. Every other
     * key is passed to super, but false is returned whatever super answers.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (saio) {
                tiraSair();

            } else if (voltar.equals("back")) {
                Intent in = new Intent(contexto, AcompanhamentoListActivity.class);
                startActivity(in);
                finish();
            } else if (avancar.getText().toString().equals("Avançar")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setTitle(R.string.app_name);
                builder.setMessage("Deseja fechar o Aplicativo ?").setCancelable(false).setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With isSempreConectado the app just stops positioning and closes;
                        // otherwise the stored usuario and chave preferences are blanked before
                        // the login screen opens.
                        if (ClientSingleton.getInstance().isSempreConectado()) {
                            PositioningManager.getInstance().stop();
                            finish();
                        } else {
                            Util.setPreference(MapaOld.this, "usuario", "");
                            Util.setPreference(MapaOld.this, "chave", "");
                            Intent in = new Intent(contexto, LoginActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setTitle(R.string.app_name);
                builder.setMessage("Iniciar novo Pedido ?").setCancelable(false).setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Resets every piece of order state so the flow restarts at Avançar:
                        // addresses, coordinates, estimates, the route and its markers, and the
                        // panels.
                        complemento = "";
                        observacao = "";
                        txtvalor.setText("");
                        editComplemento.setText("");
                        txtOrigem = "";
                        txtMunicipio = "";
                        txtBairro = "";
                        txtLabel = "";
                        txtNumero = "";
                        txtDestino = "";
                        txtMunicipioDest = "";
                        txtBairroDest = "";
                        txtLabelDest = "";
                        txtNumeroDest = "";
                        query = "";
                        lt = "";
                        lg = "";
                        valorFinalB1 = "";
                        valorFinalB2 = "";
                        editouOrigem = false;
                        partida.setText("Local de partida");
                        m_map.setZoomLevel(18.0);
                        // Makes the next position fix recenter the map on the device.
                        vai = true;
                        // m_map_marker_ps is set only by the route listener, so the route and both
                        // markers are removed only when a route was drawn.
                        if (m_map != null && m_map_marker_ps != null) {
                            m_map.removeMapObject(mapRoute);
                            m_map.removeMapObject(m_map_marker_ps);
                            m_map.removeMapObject(m_map_marker_dest);
                        }
                        pensador.setVisibility(View.GONE);
                        centro.setVisibility(View.VISIBLE);
                        fimpedido.setVisibility(View.GONE);
                        avancar.setText("Avançar");
                        loc.setText("");
                        locNum.setText("");
                        locBairro.setText("");
                        end.setText("Atualizando a localização ...");
                        avancar.setVisibility(View.VISIBLE);
                        endereco.setVisibility(View.GONE);
                    }
                }).setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // every way out of this screen ends the positioning that initialize started
        PositioningManager.getInstance().stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        Sair = findViewById(R.id.sair);
        menu = findViewById(R.id.buttonMenu);
        pedidos = (Button) findViewById(R.id.buttonPedidos);
        atuais = (Button) findViewById(R.id.buttonAtuais);
        btnSair = (Button) findViewById(R.id.buttonSair);
        editar_ende = (Button) findViewById(R.id.map_editar);
        ok_ende = (Button) findViewById(R.id.map_ok);
        avancar = (Button) findViewById(R.id.Origem_button_confirma);
        data = (Button) findViewById(R.id.Dia_btn);
        hora = (Button) findViewById(R.id.Horario_btn);
        endereco = (LinearLayout) findViewById(R.id.currentLocation);
        fimpedido = (LinearLayout) findViewById(R.id.layout_final);
        pensador = (LinearLayout) findViewById(R.id.pensando);
        end = (TextView) findViewById(R.id.locationText);
        btnedit = (TextView) findViewById(R.id.textEdit);
        partida = (TextView) findViewById(R.id.texto_localiza);
        txtvalor = (TextView) findViewById(R.id.textView_valor);
        loc = (EditText) findViewById(R.id.location);
        locNum = (EditText) findViewById(R.id.locationNumber);
        locBairro = (EditText) findViewById(R.id.locationBairro);
        editComplemento = (EditText) findViewById(R.id.editText_complemento);
        centro = (ImageView) findViewById(R.id.Origem_passageiro);
        mala = (CheckBox) findViewById(R.id.checkMala);
        animal = (CheckBox) findViewById(R.id.checkAnimal);
        cartao = (CheckBox) findViewById(R.id.checkCartao);
        utilitario = (CheckBox) findViewById(R.id.checkUtilitario);
        cadeirante = (CheckBox) findViewById(R.id.checkCadeirante);
        View localiza = findViewById(R.id.Origem_button_posicao);
        View vtr = findViewById(R.id.Origem_Botao_VTR);
        activity = this;
        // Map setup is deferred: this only asks for permissions, and initialize, which creates
        // m_map and starts positioning, runs from onRequestPermissionsResult once the user
        // answers.
        requestPermissions();
        // Seeds the date and time fields and picker views with the current moment, then hooks the
        // date and time buttons to their dialogs.
        setCurrentDateOnView();
        addListenerOnButton();

        // Every error report gets the client's name and phone, read from ClientSingleton when the
        // report is sent; returning true lets the report go out.
        Bugsnag.init(this);
        Bugsnag.beforeNotify(new BeforeNotify() {
            @Override
            public boolean run(com.bugsnag.android.Error error) {
                error.addToTab("Dados", "Nome", ClientSingleton.getInstance().getCliente().getNome());
                error.addToTab("Dados", "Telefone", ClientSingleton.getInstance().getCliente().getTelefone().getDdd() + ClientSingleton.getInstance().getCliente().getTelefone().getNumero());
                return true;
            }
        });

        try {
            Intent intent = getIntent();
            // requireNonNull turns a missing VOLTAR extra into an exception, which the catch maps
            // to "notback".
            voltar = Objects.requireNonNull(intent.getStringExtra("VOLTAR"));
        } catch (Exception ex) {
            voltar = "notback";
        }

        // Only screens opened with VOLTAR=back show the button to the current orders.
        if (voltar.equals("back")) {
            atuais.setVisibility(View.VISIBLE);
        }

        localiza.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                posicionamento();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mostraSair();
            }
        });

        // The button text selects the step. Each branch sets the text of the next step, and the
        // back key and the route listener compare that text later, so the strings must match those
        // comparisons exactly.
        avancar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Step one: reverse-geocode the map center as the origin. geo false lets the
                // RevGeocode callback show the address and re-show avancar, which by then reads
                // Confirma Origem.
                if (avancar.getText().toString().equals("Avançar")) {
                    editar_ende.setVisibility(View.VISIBLE);
                    btnedit.setVisibility(View.VISIBLE);
                    end.setVisibility(View.VISIBLE);
                    ok_ende.setVisibility(View.GONE);
                    loc.setVisibility(View.GONE);
                    locNum.setVisibility(View.GONE);
                    locBairro.setVisibility(View.GONE);
                    endereco.setVisibility(View.VISIBLE);
                    geo = false;
                    try {
                        RevGeocode();
                    } catch (Exception ex) {
                        geoMapRuim = true;
                    }
                    avancar.setVisibility(View.GONE);
                    editar_ende.setVisibility(View.GONE);
                    btnedit.setVisibility(View.GONE);
                    avancar.setText("Confirma Origem");
                } else if (avancar.getText().toString().equals("Confirma Origem")) {
                    // Origin accepted: geo true keeps later reverse-geocode answers from reopening
                    // the origin row, and the form switches to typing a destination. The center
                    // pin, whose position RevGeocode takes as origin, is hidden.
                    geo = true;
                    if (editouOrigem) {
                        try {
                            RevGeocode();
                        } catch (Exception ex) {
                            geoMapRuim = true;
                        }
                    }
                    avancar.setVisibility(View.GONE);
                    editar_ende.setVisibility(View.GONE);
                    btnedit.setVisibility(View.GONE);
                    end.setVisibility(View.GONE);
                    ok_ende.setVisibility(View.VISIBLE);
                    loc.setVisibility(View.VISIBLE);
                    loc.setText("");
                    loc.setHint("Rua, Avenida ...");
                    locNum.setVisibility(View.VISIBLE);
                    locNum.setText("");
                    locNum.setHint("Numero");
                    locBairro.setVisibility(View.VISIBLE);
                    locBairro.setText("");
                    locBairro.setHint("Bairro");
                    partida.setText("Escreva o endereço de destino");
                    centro.setVisibility(View.GONE);
                } else if (avancar.getText().toString().equals("Confirma Destino")) {
                    // Destination confirmed: Direcao draws the route from lt/lg to latGeo/lngGeo
                    // and Matrix fetches distance and time for the estimate. The text changes to
                    // Confirma Pedido before either answers, so the route listener finds it and
                    // reveals the final panel.
                    centro.setVisibility(View.GONE);
                    endereco.setVisibility(View.GONE);
                    avancar.setVisibility(View.GONE);
                    pensador.setVisibility(View.VISIBLE);
                    Direcao();

                    try {
                        // This catch covers only errors in starting the task; network and parse
                        // errors are handled inside Matrix.
                        new Matrix().execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    avancar.setText("Confirma Pedido");
                } else if (avancar.getText().toString().equals("Confirma Pedido")) {
                    // Final step: build the request from all collected fields and hand it to
                    // PedidoService.
                    CorridaRQ rqVerify = montarPedido();
                    PedidoService pedido = new PedidoService(activity, rqVerify);
                    pedido.executeService();
                }
            }
        });

        // Closes the panel and opens the order history on top of this screen, which stays alive.
        pedidos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation hide = AnimationUtils.loadAnimation(contexto, android.R.anim.fade_out);
                Sair.startAnimation(hide);
                Sair.setVisibility(View.GONE);
                menu.setVisibility(View.VISIBLE);
                Intent in = new Intent(getApplicationContext(), HistoricoPedidoListActivity.class);
                startActivity(in);
            }
        });

        // Same as the history button, but finish() replaces this screen with the current-orders
        // list.
        atuais.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation hide = AnimationUtils.loadAnimation(contexto, android.R.anim.fade_out);
                Sair.startAnimation(hide);
                Sair.setVisibility(View.GONE);
                menu.setVisibility(View.VISIBLE);
                Intent in = new Intent(contexto, AcompanhamentoListActivity.class);
                startActivity(in);
                finish();
            }
        });

        // Closes the screen; onDestroy then stops positioning.
        btnSair.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation hide = AnimationUtils.loadAnimation(contexto, android.R.anim.fade_out);
                Sair.startAnimation(hide);
                Sair.setVisibility(View.GONE);
                menu.setVisibility(View.VISIBLE);
                finish();
            }
        });

        // Opens the manual form prefilled with the last reverse-geocoded parts of whichever
        // address partida names; partida switches to the matching Escreva prompt, which ok_ende
        // branches on.
        editar_ende.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editar_ende.setVisibility(View.GONE);
                btnedit.setVisibility(View.GONE);
                end.setVisibility(View.GONE);
                avancar.setVisibility(View.GONE);
                ok_ende.setVisibility(View.VISIBLE);
                loc.setVisibility(View.VISIBLE);
                if (partida.getText().toString().equals("Local de destino")) {
                    partida.setText("Escreva o endereço de destino");
                    loc.setText(txtDestino);
                    locNum.setVisibility(View.VISIBLE);
                    locNum.setText(txtNumeroDest);
                    locBairro.setVisibility(View.VISIBLE);
                    locBairro.setText(txtBairroDest);
                } else if (partida.getText().toString().equals("Local de partida")) {
                    partida.setText("Escreva o endereço de partida");
                    locNum.setVisibility(View.VISIBLE);
                    locBairro.setVisibility(View.VISIBLE);
                    loc.setText(txtOrigem);
                    locNum.setText(txtNumero);
                    locBairro.setText(txtBairro);
                }
                end.setText("");
            }
        });

        // Submits the manual form. partida tells whether it holds the origin or the destination,
        // and comparing the typed street with the stored one decides between keeping the
        // coordinates already found and geocoding the text.
        ok_ende.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (partida.getText().toString().equals("Escreva o endereço de partida")) {
                    // Street unchanged: keep lt/lg from the reverse geocode, take the typed number
                    // and district, and go straight to the destination form, as Confirma Origem
                    // does.
                    if (loc.getText().toString().equals(txtOrigem)) {
                        txtNumero = locNum.getText().toString();
                        txtBairro = locBairro.getText().toString();
                        geo = true;
                        avancar.setVisibility(View.GONE);
                        editar_ende.setVisibility(View.GONE);
                        btnedit.setVisibility(View.GONE);
                        end.setVisibility(View.GONE);
                        ok_ende.setVisibility(View.VISIBLE);
                        loc.setVisibility(View.VISIBLE);
                        loc.setText("");
                        loc.setHint("Rua, Avenida ...");
                        locNum.setVisibility(View.VISIBLE);
                        locNum.setText("");
                        locNum.setHint("Numero");
                        locBairro.setVisibility(View.VISIBLE);
                        locBairro.setText("");
                        locBairro.setHint("Bairro");
                        partida.setText("Escreva o endereço de destino");
                        centro.setVisibility(View.GONE);
                    } else {
                        // Street changed: geocode the text, for example "Rua A", "10" and "Centro"
                        // give "Rua A 10 Centro". The flow returns to Avançar, so after the next
                        // fix recenters on the result the user presses Avançar and RevGeocode
                        // takes the new center as the origin.
                        query = loc.getText().toString() + " " + locNum.getText().toString() + " " + locBairro.getText().toString();
                        try {
                            Geocode();
                        } catch (Exception ex) {
                            geoMapRuim = true;
                        }
                        endereco.setVisibility(View.GONE);
                        avancar.setText("Avançar");
                        loc.setText("");
                        locNum.setText("");
                        locBairro.setText("");
                        partida.setText("Local de partida");
                    }
                } else if (partida.getText().toString().equals("Escreva o endereço de destino")) {
                    // Street changed: geocode the destination text. The Local de destino label set
                    // below is what makes mapPositionHandler reverse-geocode the result at the
                    // next fix.
                    if (!loc.getText().toString().equals(txtDestino)) {
                        pensador.setVisibility(View.VISIBLE);
                        query = loc.getText().toString() + " " + locNum.getText().toString() + " " + locBairro.getText().toString();
                        try {
                            Geocode();
                        } catch (Exception ex) {
                            geoMapRuim = true;
                        }
                        endereco.setVisibility(View.GONE);
                        avancar.setText("Confirma Destino");
                        loc.setText("");
                        locNum.setText("");
                        locBairro.setText("");
                        partida.setText("Local de destino");
                    } else if (!locBairro.getText().toString().equals(txtBairroDest)) {
                        // Same street but a different district is searched again the same way.
                        pensador.setVisibility(View.VISIBLE);
                        query = loc.getText().toString() + " " + locNum.getText().toString() + " " + locBairro.getText().toString();
                        try {
                            Geocode();
                        } catch (Exception ex) {
                            geoMapRuim = true;
                        }
                        endereco.setVisibility(View.GONE);
                        avancar.setText("Confirma Destino");
                        loc.setText("");
                        locNum.setText("");
                        locBairro.setText("");
                        partida.setText("Local de destino");
                    } else {
                        // Street and district unchanged: keep latGeo/lngGeo, take the typed number
                        // and district, and go directly to the route and estimate, as Confirma
                        // Destino does.
                        txtNumeroDest = locNum.getText().toString();
                        txtBairroDest = locBairro.getText().toString();
                        centro.setVisibility(View.GONE);
                        endereco.setVisibility(View.GONE);
                        avancar.setVisibility(View.GONE);
                        pensador.setVisibility(View.VISIBLE);
                        Direcao();
                        try {
                            new Matrix().execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        avancar.setText("Confirma Pedido");
                    }
                }
                // Every submit closes the soft keyboard opened by the address fields.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loc.getWindowToken(), 0);
            }
        });

        vtr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Old unit markers are removed before the request so a new list does not stack on
                // the previous one.
                limparPontosMapa();
                // The stored usuario preference is what UnidadesService is given to fetch units
                // for.
                String usuario = Util.getPreference(activity, "usuario", "");
                UnidadesService unidadesService = new UnidadesService(activity, usuario);
                unidadesService.executeService();
            }
        });

    }

    /**
     * Requests location, storage and network permissions in one call; the answer arrives in
     * onRequestPermissionsResult with the same request code.
     */
    private void requestPermissions() {
        List<String> requiredPermissions = new ArrayList<String>();
        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requiredPermissions.add(Manifest.permission.INTERNET);
        requiredPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        requiredPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[requiredPermissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
    }

    /**
     * Each refused permission gets a toast, pointing to settings when the system will not show a
     * rationale, but initialize runs regardless, so map setup starts even with permissions
     * missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                            Toast.makeText(this, "Required permission " + permissions[index] + " not granted. " + "Please go to settings and turn on for sample app", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Required permission " + permissions[index] + " not granted", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                initialize();
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Centers on the last fix, or on the initial ltlocal/lglocal before any fix arrives.
     */
    public void posicionamento() {
        m_map.setCenter(new GeoCoordinate(ltlocal, lglocal), Map.Animation.LINEAR);
    }

    /**
     * Slides in the exit panel in place of the menu button; saio makes back close it, taai lets
     * tiraSair animate it out.
     */
    private void mostraSair() {
        Animation bottomUp = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        menu.setVisibility(View.GONE);
        Sair.setVisibility(View.VISIBLE);
        Sair.startAnimation(bottomUp);
        saio = true;
        taai = true;
    }

    /**
     * Fades the panel out only if mostraSair showed it; saio is cleared either way so back returns
     * to its normal handling.
     */
    private void tiraSair() {
        if (taai) {
            Animation tiraSair = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            Sair.startAnimation(tiraSair);
            Sair.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            taai = false;
        }

        saio = false;
    }

    /**
     * Does nothing before the map is ready; otherwise removes each stored marker from the map and
     * empties the list.
     */
    private void limparPontosMapa() {
        if (m_map != null) {
            for (MapMarker marker : m_map_markers) {
                m_map.removeMapObject(marker);
            }
            m_map_markers.clear();
        }
    }

    /**
     * Adds one marker per unit; a unit whose coordinates fail to parse or place is skipped with a
     * stack trace and the rest continue. Then the map recenters on the device at zoom 14, wider
     * than the 18 used for address picking.
     */
    public void incluirListaPontosMapa(List<Unidade> lst) {
        int size = lst.size();
        for (int index = 0; index < size; index++) {
            try {
                incluirPonto(lst.get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        posicionamento();
        m_map.setZoomLevel(14.0);
    }

    /**
     * Parses the unit's latitude and longitude strings; a null or non-numeric value throws here
     * and is caught by incluirListaPontosMapa. The marker is kept in m_map_markers so
     * limparPontosMapa can remove it later.
     */
    private void incluirPonto(Unidade unidade) {
        Image icon = new Image();
        icon.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pinlivre));
        GeoCoordinate coord = new GeoCoordinate(Double.parseDouble(unidade.getLatitude()), Double.parseDouble(unidade.getLongitude()));
        MapMarker marker = new MapMarker(coord, icon);
        m_map_markers.add(marker);
        m_map.addMapObject(marker);
    }

    /**
     * Warns when either the GPS or the network provider is off, since both are required, then
     * starts the map engine. The warning dialog does not block: the map setup below runs at once.
     */
    private void initialize() {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);

        // A failed check leaves the flag false, which shows the warning.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled || !network_enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            builder.setMessage("GPS Desligado ou em Modo baixa precisão, favor ativar GPS em Modo Alta precisão...");
            builder.setPositiveButton("Ativar GPS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    contexto.startActivity(intent);
                }
            });
            // Closing without enabling location leaves the same way as confirming exit with back.
            builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (ClientSingleton.getInstance().isSempreConectado()) {
                        PositioningManager.getInstance().stop();
                        finish();
                    } else {
                        Util.setPreference(MapaOld.this, "usuario", "");
                        Util.setPreference(MapaOld.this, "chave", "");
                        Intent in = new Intent(contexto, LoginActivity.class);
                        startActivity(in);
                        finish();
                    }
                }
            });
            builder.show();
        }

        // Engine start is asynchronous; the map, its first center and positioning exist only once
        // the callback reports no error. Without the fragment nothing is set up.
        m_mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapfragment);

        if (m_mapFragment != null) {
            m_mapFragment.init(new OnEngineInitListener() {
                public void onEngineInitializationCompleted(final Error error) {
                    if (error == Error.NONE) {
                        m_map = m_mapFragment.getMap();
                        m_map.setZoomLevel(18.0);

                        // Starts at latitudeGoogle/longitudeGoogle when both parse, else at the
                        // default ltlocal/lglocal.
                        try {
                            m_map.setCenter(new GeoCoordinate(Double.parseDouble(latitudeGoogle), Double.parseDouble(longitudeGoogle), 0.0), Map.Animation.NONE);
                        } catch (Exception ex) {
                            m_map.setCenter(new GeoCoordinate(ltlocal, lglocal, 0.0), Map.Animation.NONE);
                        }

                        // Positioning starts only after m_map is assigned, so mapPositionHandler
                        // never runs before the map exists.
                        PositioningManager.getInstance().addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(mapPositionHandler));
                        PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);
                    } else {
                        Toast.makeText(activity, "ERRO: Não é possível inicializar Mapa com erro " + error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Receives the result of Direcao. On success it draws the first route, zooms to its bounds,
     * marks origin and destination, hides the thinking panel and shows avancar again.
     */
    private RouteManager.Listener routeManagerListener = new RouteManager.Listener() {

        public void onCalculateRouteFinished(RouteManager.Error errorCode, List<RouteResult> result) {
            // With no error, the first result is taken as present.
            if (errorCode == RouteManager.Error.NONE && result.get(0).getRoute() != null) {
                mapRoute = new MapRoute(result.get(0).getRoute());
                m_map.addMapObject(mapRoute);
                GeoBoundingBox gbb = result.get(0).getRoute().getBoundingBox();
                m_map.zoomTo(gbb, Map.Animation.NONE, -1);
                Image im = new Image();
                Image ps = new Image();
                try {
                    im.setImageResource(R.drawable.pindestino);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ps.setImageResource(R.drawable.pin_origem);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Origin is rebuilt from lt/lg with commas replaced by dots; latGeo/lngGeo come
                // from the geocoder text and are parsed as they are.
                eu = new GeoCoordinate(Double.parseDouble(lt.replaceAll(",", ".")), Double.parseDouble(lg.replaceAll(",", ".")));
                m_map_marker_ps = new MapMarker(eu, ps);
                m_map.addMapObject(m_map_marker_ps);
                destino = new GeoCoordinate(Double.parseDouble(latGeo), Double.parseDouble(lngGeo));
                m_map_marker_dest = new MapMarker(destino, im);
                m_map.addMapObject(m_map_marker_dest);
                pensador.setVisibility(View.GONE);
                avancar.setVisibility(View.VISIBLE);

                // The final order panel appears only at the last step; avancar already reads
                // Confirma Pedido because the click handler changed it right after calling
                // Direcao.
                if (avancar.getText().toString().equals("Confirma Pedido")) {
                    fimpedido.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onProgress(int percentage) {
        }
    };

    /**
     * Replaces any drawn route with a fastest car route from the origin lt/lg to the destination
     * latGeo/lngGeo; drawing happens in routeManagerListener. All four strings must be set, since
     * each is parsed here before the request goes out.
     */
    public void Direcao() {
        if (m_map != null && mapRoute != null) {
            m_map.removeMapObject(mapRoute);
            mapRoute = null;
        }
        RouteManager routeManager = new RouteManager();
        RoutePlan routePlan = new RoutePlan();
        RouteOptions routeOptions = new RouteOptions();
        routeOptions.setTransportMode(RouteOptions.TransportMode.CAR);
        routeOptions.setRouteType(RouteOptions.Type.FASTEST);
        routePlan.setRouteOptions(routeOptions);
        GeoCoordinate local = new GeoCoordinate(Double.parseDouble(lt.replaceAll(",", ".")), Double.parseDouble(lg.replaceAll(",", ".")));
        GeoCoordinate local2 = new GeoCoordinate(Double.parseDouble(latGeo), Double.parseDouble(lngGeo));
        routePlan.addWaypoint(local);
        routePlan.addWaypoint(local2);
        routeManager.calculateRoute(routePlan, routeManagerListener);
    }

    /**
     * Builds the order request from everything the earlier steps stored: origin and destination
     * addresses and coordinates, the checked options, and immediate or scheduled timing taken from
     * the date and time buttons.
     */
    @SuppressLint("DefaultLocale")
    private CorridaRQ montarPedido() {
        // An empty complement is sent as a single space.
        if (editComplemento.getText().toString().equals("")) {
            complemento = " ";
        } else {
            complemento = editComplemento.getText().toString();
        }
        // The observation is always the fixed not-informed text.
        observacao = getString(R.string.naoinfoobs);
        CorridaRQ corridaRQ = new CorridaRQ();
        corridaRQ.setToken(Util.getPreference(activity, "token", ""));
        Corrida corrida = new Corrida();
        corrida.setCliente(ClientSingleton.getInstance().getCliente());
        Endereco origem = new Endereco();
        origem.setBairro(txtBairro);
        origem.setCidade(txtMunicipio);
        origem.setLogradouro(txtOrigem);
        origem.setReferencia(complemento);
        origem.setComplemento(complemento);

        // txtNumero is "0" when the geocoder had no number; null or non-integer text also becomes
        // 0.
        try {
            origem.setNumero(Integer.valueOf(txtNumero));
        } catch (Exception e) {
            origem.setNumero(0);
        }

        // restriction ids and origin note for each combination of checked options
        int[] restricoesIds = null;

        // Each matching block overwrites both restricoesIds and the origin complement, so the last
        // match wins. One checked box is settled by its own block here; for two or more, exactly
        // one fully specified block below matches and replaces the single-box value. Example: mala
        // and cartao give {3333, 3}, then {10, 3}, and finally the mala-and-cartao block sets
        // {3333, 10, 3}.
        if (mala.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande");
            restricoesIds = new int[]{3333, 3};
        }
        if (animal.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal");
            restricoesIds = new int[]{1, 3};
        }

        if (cartao.isChecked()) {
            origem.setComplemento(complemento + ", Pagamento Cartão");
            restricoesIds = new int[]{10, 3};
        }

        if (cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Cadeirante");
            restricoesIds = new int[]{2, 16, 3};
        }

        if (utilitario.isChecked()) {
            origem.setComplemento(complemento + ", Carro Utilitário");
            restricoesIds = new int[]{1234, 3};
        }

        // The blocks from here test all five boxes, so each matches exactly one combination;
        // together with the five single-box blocks, every one of the 32 combinations ends with one
        // defined list.
        if (animal.isChecked() && mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal e Carro Utilitário");
            restricoesIds = new int[]{1, 3333, 1234, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal, Pagamento Cartão e Carro Utilitário");
            restricoesIds = new int[]{1, 10, 1234, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Pagamento Cartão e Carro Utilitário");
            restricoesIds = new int[]{3333, 10, 1234, 3};
        }

        if (animal.isChecked() && mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal, Pagamento Cartão e Carro Utilitário");
            restricoesIds = new int[]{3333, 1, 10, 1234, 3};
        }

        if (animal.isChecked() && mala.isChecked() && !cartao.isChecked() && !utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande e Segue com Animal");
            restricoesIds = new int[]{3333, 1, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal e Pagamento Cartão");
            restricoesIds = new int[]{1, 10, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal e Carro Utilitário");
            restricoesIds = new int[]{1, 1234, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && !cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal e Passageiro Cadeirante");
            restricoesIds = new int[]{1, 2, 16, 3};
        }

        if (!animal.isChecked() && !mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Pagamento Cartão e Passageiro Cadeirante");
            restricoesIds = new int[]{10, 2, 16, 3};
        }

        if (!animal.isChecked() && !mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Pagamento Cartão e Carro Utilitário");
            restricoesIds = new int[]{10, 1234, 3};
        }

        if (!animal.isChecked() && !mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{1234, 2, 16, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande e Pagamento Cartão");
            restricoesIds = new int[]{3333, 10, 3};
        }

        if (animal.isChecked() && mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal e Pagamento Cartão");
            restricoesIds = new int[]{3333, 1, 10, 3};
        }

        if (animal.isChecked() && mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 1, 2, 16, 1234, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal, Pagamento Cartão, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{1, 10, 1234, 2, 16, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Pagamento Cartão, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 10, 1234, 2, 16, 3};
        }

        if (animal.isChecked() && mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal, Pagamento Cartão, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 1, 10, 1234, 2, 16, 3};
        }

        if (animal.isChecked() && mala.isChecked() && !cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 1, 2, 16, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal, Pagamento Cartão e Passageiro Cadeirante");
            restricoesIds = new int[]{1, 10, 2, 16, 3};
        }

        if (animal.isChecked() && !mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Segue com Animal, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{1, 1234, 2, 16, 3};
        }

        if (!animal.isChecked() && !mala.isChecked() && cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Pagamento Cartão, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{10, 1234, 2, 16, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Pagamento Cartão e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 10, 2, 16, 3};
        }

        if (animal.isChecked() && mala.isChecked() && cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Segue com Animal, Pagamento Cartão e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 1, 10, 2, 16, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande e Carro Utilitário");
            restricoesIds = new int[]{3333, 1234, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && !cartao.isChecked() && !utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 2, 16, 3};
        }

        if (!animal.isChecked() && mala.isChecked() && !cartao.isChecked() && utilitario.isChecked() && cadeirante.isChecked()) {
            origem.setComplemento(complemento + ", Passageiro Pede Mala Grande, Carro Utilitário e Passageiro Cadeirante");
            restricoesIds = new int[]{3333, 1234, 2, 16, 3};
        }

        // No box checked gives an empty array, not null, and the complement unchanged; every
        // non-empty list ends with id 3.
        if (!animal.isChecked() && !mala.isChecked() && !cartao.isChecked() && !utilitario.isChecked() && !cadeirante.isChecked()) {
            origem.setComplemento(complemento);
            restricoesIds = new int[]{};
        }

        corrida.setRestricoesIds(restricoesIds);
        // State and country are fixed values, whatever the geocoder returned.
        origem.setEstado("RJ");
        origem.setPais("Brasil");
        Endereco destino = new Endereco();
        // Coordinates are sent as "lat;lng" with dot decimals, and the origin is also stored in
        // ClientSingleton.
        origem.setLatLng(lt.replaceAll(",", ".") + ";" + lg.replaceAll(",", "."));
        ClientSingleton.getInstance().setLatOrigem(lt.replaceAll(",", "."));
        ClientSingleton.getInstance().setLngOrigem(lg.replaceAll(",", "."));
        destino.setLatLng(latGeo + ";" + lngGeo);
        destino.setBairro(txtBairroDest);
        destino.setCidade(txtMunicipioDest);
        destino.setLogradouro(txtDestino);

        try {
            destino.setNumero(Integer.valueOf(txtNumeroDest));
        } catch (Exception e) {
            destino.setNumero(0);
        }

        // data and hora are the same buttons as btnChangeDate and btnChangeTime, so their text is
        // whatever the picker listeners last wrote.
        String horaString = hora.getText().toString();
        String dataString = data.getText().toString();

        // Both buttons still reading today and now means an immediate ride: type N, zero lead
        // time, requested now. The picker listeners always set both texts together, so one cannot
        // be concrete while the other still reads today or now.
        if (dataString.toString().equals(getString(R.string.hj)) && horaString.toString().equals(getString(R.string.agora))) {
            corrida.setAntecedencia(Util.converteStringTime("00:00:00"));
            corrida.setTipoCorrida(TipoCorrida.N);
            corrida.setSolicitacao(new Timestamp(new Date().getTime()));
            ClientSingleton.getInstance().setProgramada(false);
        } else {
            // Scheduled ride: the date text D/M/Y plus a trailing space is split on '/' and then
            // on ' ' and rearranged to Y-M-D; the time text gets ":00" appended, giving Y-M-D
            // HH:MM:00. Day and month are not zero-padded, only the time is.
            corrida.setAntecedencia(Util.converteStringTime("00:10:00"));
            String[] array = dataString.toString().split("/");
            String arrayDia = array[0];
            String arrayMes = array[1];
            String array2 = array[2];
            String[] array3 = array2.toString().split(" ");
            String arrayDiaFinal = array3[0];
            String dataFormatada = arrayDiaFinal + "-" + arrayMes + "-" + arrayDia;
            corrida.setSolicitacao(Util.converteStringTimesStamp(dataFormatada + " " + horaString + ":00"));
            corrida.setTipoCorrida(TipoCorrida.S);
            ClientSingleton.getInstance().setProgramada(true);
            programada = true;
        }

        // Falls back to the fixed name when the client or its name cannot be read.
        String nome = "Cliente Aplicativo";

        try {
            nome = ClientSingleton.getInstance().getCliente().getNome();
        } catch (Exception en) {
        }

        corrida.setOrigem(origem);
        corrida.setDestino(destino);
        corrida.setUsuario(nome);
        corrida.setQuemSegue(nome);
        corrida.setStatus(SituacaoCorrida.N);
        corrida.setObservacao(observacao);
        corridaRQ.setCorrida(corrida);
        return corridaRQ;
    }

    // set the current date and time on the DatePicker and TimePicker when the
    // activity is launched
    public void setCurrentDateOnView() {

        // dpResult and timePicker1 mirror the chosen date and time; the year to minute fields seed
        // the dialogs.
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        timePicker1 = (TimePicker) findViewById(R.id.timePicker1);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // set current date into datepicker
        dpResult.init(year, month, day, null);
        timePicker1.setCurrentHour(hour);
        timePicker1.setCurrentMinute(minute);
    }

    /**
     * Dia_btn and Horario_btn are the same views as data and hora; ids 1 and 2 select which dialog
     * onCreateDialog builds.
     */
    public void addListenerOnButton() {

        btnChangeDate = (Button) findViewById(R.id.Dia_btn);
        btnChangeTime = (Button) findViewById(R.id.Horario_btn);

        btnChangeDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // showDialog keeps the dialog the activity creates for each id, so onCreateDialog
                // runs on first use only and later openings reuse that dialog.
                showDialog(1);
            }

        });

        btnChangeTime.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog(2);
            }
        });
    }

    /**
     * Builds the date dialog for id 1 and a 12-hour time dialog for id 2, both starting from the
     * stored fields; any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // set date picker as current date
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
            case 2:
                // set time picker as current time
                return new TimePickerDialog(this, timePickerListener, hour,
                        minute, false);
        }
        return null;
    }

    /**
     * Stores the chosen date and shows it only when it is after today; otherwise both buttons go
     * back to today and now. A shown date is paired with the stored hour and minute, so both
     * buttons stay concrete together for montarPedido.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into datepicker also
            dpResult.init(year, month, day, null);

            Calendar c = Calendar.getInstance();

            // Future means a later day in this month and year, a later month, or a later year. The
            // 0-based month is shown plus one, and the trailing space is what montarPedido strips.
            if ((day > c.get(Calendar.DAY_OF_MONTH) && month == c.get(Calendar.MONTH) && year == c.get(Calendar.YEAR)) || month > c.get(Calendar.MONTH) || year > c.get(Calendar.YEAR)) {
                btnChangeDate.setText(new StringBuilder()
                        // Month is 0 based, just add 1
                        .append(day).append("/").append(month + 1).append("/")
                        .append(year).append(" "));
                btnChangeTime.setText(new StringBuilder()
                        .append(pad(hour)).append(":")
                        .append(pad(minute)));
            } else {
                // A current or past date resets both buttons, even if a future time was chosen
                // before.
                btnChangeDate.setText(R.string.hj);
                btnChangeTime.setText(R.string.agora);
            }
        }
    };

    /**
     * Stores the chosen time, then decides between showing it with the stored date and resetting
     * both buttons to today and now.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            // set current time into timepicker
            timePicker1.setCurrentHour(hour);
            timePicker1.setCurrentMinute(minute);

            Calendar c = Calendar.getInstance();

            // Example: at 14:30 with today's date, picking 15:05 gives hour 15 > 14, so the
            // buttons read 15:05 and the stored date; picking 14:10 fails every test and falls to
            // the reset below.
            if ((hour > c.get(Calendar.HOUR_OF_DAY))
                    || (hour == c.get(Calendar.HOUR_OF_DAY) && minute > c.get(Calendar.MINUTE))
                    || (day > c.get(Calendar.DAY_OF_MONTH) && month == c.get(Calendar.MONTH) && year == c.get(Calendar.YEAR))
                    || (day == c.get(Calendar.DAY_OF_MONTH) && month > c.get(Calendar.MONTH) && year == c.get(Calendar.YEAR))
                    || (day == c.get(Calendar.DAY_OF_MONTH) && month == c.get(Calendar.MONTH) && year > c.get(Calendar.YEAR))) {
                btnChangeTime.setText(new StringBuilder()
                        .append(pad(hour)).append(":")
                        .append(pad(minute)));
                btnChangeDate.setText(new StringBuilder()
                        // Month is 0 based, just add 1
                        .append(day).append("/").append(month + 1).append("/")
                        .append(year).append(" "));
            } else if ((day <= c.get(Calendar.DAY_OF_MONTH) && month <= c.get(Calendar.MONTH) && year <= c.get(Calendar.YEAR))) {
                // The date is today or earlier by field comparison, so the buttons return to today
                // and now.
                btnChangeDate.setText(R.string.hj);
                btnChangeTime.setText(R.string.agora);
            } else {
                btnChangeTime.setText(new StringBuilder()
                        .append(pad(hour)).append(":")
                        .append(pad(minute)));
                btnChangeDate.setText(new StringBuilder()
                        // Month is 0 based, just add 1
                        .append(day).append("/").append(month + 1).append("/")
                        .append(year).append(" "));
            }
        }
    };

    /**
     * Zero-pads to two digits for the time text: 7 gives "07", 15 stays "15".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Reverse-geocodes the current map center as the origin. On success the address parts are
     * stored, missing ones replaced by the not-found text and a missing number by "0"; on an error
     * code the user is told and geoMapRuim makes the next fix reopen the manual form.
     */
    private void RevGeocode() {
        final ReverseGeocodeRequest geocodeRequest = new ReverseGeocodeRequest(
                new GeoCoordinate(m_map.getCenter().getLatitude(), m_map
                        .getCenter().getLongitude()));

        geocodeRequest.execute(new ResultListener<Address>() {
            public void onCompleted(final Address result,
                                    final ErrorCode errorCode) {

                if (errorCode == ErrorCode.NONE) {
                    try {
                        txtOrigem = result.getStreet();
                        if (txtOrigem.equals("")) {
                            txtOrigem = getString(R.string.naoencontrado);

                        }
                        txtMunicipio = result.getCity();
                        if (txtMunicipio.equals("")) {
                            txtMunicipio = getString(R.string.naoencontrado);
                        }
                        txtBairro = result.getDistrict();
                        if (txtBairro.equals("")) {
                            txtBairro = getString(R.string.naoencontrado);
                        }
                        txtNumero = result.getHouseNumber();
                        if (txtNumero.equals("")) {
                            txtNumero = "0";
                        }
                        txtLabel = result.getText();
                        if (txtLabel.equals("")) {
                            txtLabel = getString(R.string.naoencontrado);
                        }
                        // lt/lg are read from the map center when the answer arrives, with at most
                        // six decimals and the locale's separator; for example -22.910117 may
                        // become "-22,910117".
                        DecimalFormat df = new DecimalFormat("0.######");
                        lt = df.format(m_map.getCenter().getLatitude());
                        lg = df.format(m_map.getCenter().getLongitude());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getBaseContext(), R.string.falha,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Only before the origin is accepted does the answer show the label and
                    // re-show the buttons.
                    if (!geo) {
                        avancar.setVisibility(View.VISIBLE);
                        editar_ende.setVisibility(View.VISIBLE);
                        btnedit.setVisibility(View.VISIBLE);
                        end.setText(txtLabel);
                    }

                } else {
                    Toast.makeText(getBaseContext(), R.string.falha,
                            Toast.LENGTH_SHORT).show();
                    geoMapRuim = true;
                }
            }
        });
    }

    /**
     * Reverse-geocodes the geocoded destination. A missing city, district or label, or a failure
     * reading the result, sets geoMapRuim so the next fix reopens the destination form; a missing
     * street only gets the not-found text, and a missing number becomes "0".
     */
    private void RevGeocodeDest() {
        final ReverseGeocodeRequest geocodeRequest = new ReverseGeocodeRequest(
                new GeoCoordinate(Double.parseDouble(latGeo), Double.parseDouble(lngGeo)));

        geocodeRequest.execute(new ResultListener<Address>() {
            public void onCompleted(final Address result,
                                    final ErrorCode errorCode) {

                if (errorCode == ErrorCode.NONE) {
                    try {
                        txtDestino = result.getStreet();
                        if (txtDestino.equals("")) {
                            txtDestino = getString(R.string.naoencontrado);

                        }
                        txtMunicipioDest = result.getCity();
                        if (txtMunicipioDest.equals("")) {
                            txtMunicipioDest = getString(R.string.naoencontrado);
                            geoMapRuim = true;
                        }
                        txtBairroDest = result.getDistrict();
                        if (txtBairroDest.equals("")) {
                            txtBairroDest = getString(R.string.naoencontrado);
                            geoMapRuim = true;
                        }
                        txtNumeroDest = result.getHouseNumber();
                        if (txtNumeroDest.equals("")) {
                            txtNumeroDest = "0";
                        }
                        txtLabelDest = result.getText();
                        if (txtLabelDest.equals("")) {
                            txtLabelDest = getString(R.string.naoencontrado);
                            geoMapRuim = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getBaseContext(), R.string.falha,
                                Toast.LENGTH_SHORT).show();
                        geoMapRuim = true;
                    }
                    // Shows the destination label and buttons unless geo is set.
                    if (!geo) {
                        avancar.setVisibility(View.VISIBLE);
                        editar_ende.setVisibility(View.VISIBLE);
                        btnedit.setVisibility(View.VISIBLE);
                        end.setText(txtLabelDest);
                    }

                }
            }
        });
    }

    /**
     * Searches the typed query within a radius of 20000 around the current map center. On success
     * the first hit goes to latGeo/lngGeo and geoMap is set; any failure sets geoMapRuim. Either
     * flag is acted on by mapPositionHandler at the next fix.
     */
    public void Geocode() {
        final GeocodeRequest geocodeRequest = new GeocodeRequest(query);

        geocodeRequest.setSearchArea(new GeoCoordinate(m_map.getCenter()
                .getLatitude(), m_map.getCenter().getLongitude()), 20000);
        geocodeRequest.execute(new ResultListener<List<Location>>() {
            public void onCompleted(final List<Location> result,
                                    final ErrorCode errorCode) {
                if (errorCode == ErrorCode.NONE) {
                    try {
                        // take latitude and longitude from the text form of the first coordinate
                        StringBuilder strBuilder = new StringBuilder();
                        for (Location loc : result) {
                            strBuilder.append(loc.getCoordinate().toString());
                            strBuilder.append("\n");
                        }
                        // An empty result list leaves an empty string, so lines[1] throws and the
                        // catch sets geoMapRuim.
                        String[] lines = strBuilder.toString().split(",");
                        String linha = lines[0];
                        String linha1 = lines[1];
                        String[] lines2 = linha.split(": ");
                        String[] lines3 = linha1.split(": ");
                        latGeo = lines2[1];
                        lngGeo = lines3[1];
                        geoMap = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        geoMapRuim = true;
                    }
                } else {
                    geoMapRuim = true;
                }
            }
        });
    }

    /**
     * Fetches the route summary between origin and destination over HTTP in the background, then
     * computes the fare estimate on the UI thread.
     */
    private class Matrix extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String apiKey = "YOUR_APP_ID";
            String codigoAPI = "YOUR_APP_CODE";
            // The base URL comes from the route_url preference, with a default; both waypoints use
            // dot decimals and the mode is fastest car without traffic.
            String linkapi = Util.getPreference(contexto, "route_url", "https://route.api.here.com/") + "routing/7.2/calculateroute.json?app_id=" + apiKey + "&app_code=" + codigoAPI + "&waypoint0=geo!" + lt.replaceAll(",", ".") + "," + lg.replaceAll(",", ".") + "&waypoint1=geo!" + latGeo + "," + lngGeo + "&mode=fastest;car;traffic:disabled&language=pt-br";
            HttpURLConnection httpConnection = null;

            StringBuilder stringBuilder = new StringBuilder();

            try {

                URL url = new URL(linkapi);
                httpConnection = (HttpURLConnection) url.openConnection();

                try {
                    // getInputStream throws for error responses, which ends the read; every
                    // exception here is swallowed, so the result may be partial or empty and
                    // onPostExecute then fails to parse it.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                    String line = null;


                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);

                    }
                } catch (Exception ex) {

                } finally {
                    // The connection is closed even when reading fails.
                    httpConnection.disconnect();
                }
            } catch (Exception ee1) {
            }
            return stringBuilder.toString();
        }

        /**
         * Runs on the UI thread, so it may write txtvalor. distance and travelTime of the first
         * route become kilometres and minutes by dividing by 1000 and 60, and each estimate is
         * valor_minuto per minute plus a per-kilometre rate plus valor_inicial.
         */
        @Override
        protected void onPostExecute(String result) {
            int distancia = 0, tempo = 0;
            double valorkm, valormin, valortotal;
            try {
                DecimalFormat df = new DecimalFormat("#.##");
                distancia = Integer.parseInt(parser.parse(result).getAsJsonObject().get("response").getAsJsonObject().get("route").getAsJsonArray().get(0).getAsJsonObject().get("summary").getAsJsonObject().get("distance").getAsString());
                tempo = Integer.parseInt(parser.parse(result).getAsJsonObject().get("response").getAsJsonObject().get("route").getAsJsonArray().get(0).getAsJsonObject().get("summary").getAsJsonObject().get("travelTime").getAsString());
                df.setMinimumFractionDigits(2);
                inicial = Util.getPreference(contexto, "valor_inicial", "");
                bandeira1 = Util.getPreference(contexto, "bandeira_1", "");
                bandeira2 = Util.getPreference(contexto, "bandeira_2", "");
                v_minuto = Util.getPreference(contexto, "valor_minuto", "");
                v_minimo = Util.getPreference(contexto, "valor_minimo", "");
                // Example: distance 5000 and travelTime 600 give 5 km and 10 min; with
                // valor_minuto 0.5, bandeira_1 2, bandeira_2 2.5 and valor_inicial 5, the low
                // value is 0.5*10 + 5*2 + 5 = 20 and the high one 5 + 12.5 + 5 = 22.5.
                valorkm = (distancia / (double) 1000);
                valormin = ((tempo / (double) 60));
                valortotal = ((Double.parseDouble(v_minuto) * valormin) + (valorkm * Double.parseDouble(bandeira1)) + (Double.parseDouble(inicial)));
                // Below valor_minimo both values come from it: the minimum and the minimum plus
                // 10%, so a minimum of 10 gives 10 and 11.
                if (valortotal < Double.parseDouble(v_minimo)) {
                    valorFinalB1 = df.format(Double.parseDouble(v_minimo));
                    valorFinalB2 = df.format(Double.parseDouble(v_minimo) + ((Double.parseDouble(v_minimo) / 100) * 10));
                } else {
                    valorFinalB1 = df.format((Double.parseDouble(v_minuto) * valormin) + (valorkm * Double.parseDouble(bandeira1)) + (Double.parseDouble(inicial)));
                    valorFinalB2 = df.format((Double.parseDouble(v_minuto) * valormin) + (valorkm * Double.parseDouble(bandeira2)) + Double.parseDouble(inicial));
                    // The check compares the formatted strings, so fares equal after rounding to
                    // two decimals count as the same.
                    if (valorFinalB1.equals(valorFinalB2)) {
                        // same estimate for both fares: add 10% to the upper value
                        valorFinalB2 = df.format(((Double.parseDouble(v_minuto) * valormin) + (valorkm * Double.parseDouble(bandeira2)) + (Double.parseDouble(inicial)) + ((((valormin * (Double.parseDouble(v_minuto))) + (valorkm * Double.parseDouble(bandeira2)) + Double.parseDouble(inicial)) / 100) * 10)));
                    }
                }
                // Both values are formatted in the default locale with at least two decimals.
                txtvalor.setText("Estimativa Valor entre R$" + valorFinalB1 + " e R$" + valorFinalB2);
            } catch (Exception ex) {
                // A bad or empty response, or a missing preference whose default "" fails
                // parseDouble, leaves txtvalor unchanged.
                ex.printStackTrace();
            }
        }
    }
}

/*
 * Shows the customer's current orders and keeps that list fresh in two ways: a background polling
 * thread and push events from a Pusher channel. ativarThread shows a progress dialog, installs a
 * main-thread handler that redraws the list through criarItens, and starts ItensListaPedidos. That
 * loop calls recuperarConsulta, which stores the fetched list in ClientSingleton, then signals the
 * handler and sleeps. Push events go through pusherMSG, which refreshes the same cached list and
 * plays a sound and vibrates. It then marks the matching order as in progress and posts a
 * notification that opens either the rating screen or the tracking screen.
 */
package br.com.a3b.pedeos.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.js.adapter.PedidosAdapter;
import br.com.a3b.pedeos.js.model.ConsultaCorridaRS;
import br.com.a3b.pedeos.js.model.ConsultaPusher;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.Util;
import br.com.a3b.pedeos.js.utils.WebServiceURLHelper;
import br.com.a3b.pedeos.js.ws.WebServiceCliente;

import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.channel.PusherEvent;

@SuppressLint("HandlerLeak")
public class AcompanhamentoListActivity extends Activity {

	private Gson gson = new Gson();
	/**
	 * The activity itself, kept final so the anonymous listeners and lambdas below can use it as a
	 * Context.
	 */
	final Context contexto = this;
	private ListView listView;
	private Activity activity;
	private AlertDialog alerta;
	/**
	 * Static and replaced on every ativarThread call, so both the polling thread and pusherMSG
	 * signal the handler of the most recent refresh.
	 */
	private static Handler handler = null;
	private ConsultaCorridaRS consultaCorridaRS;
	PedidosAdapter pedidosAdapter;
	NotificationManager manager;
	Notification myNotication;
	private String token;
	private ConsultaPusher consultaPusher;
	Intent notificationIntent;
	private TextView topo;

	/**
	 * The runnable of the current polling thread, recreated by each ativarThread call together
	 * with threadLocation.
	 */
	ItensListaPedidos itensListaPedidos;


	public Thread threadLocation;
	/** One push connection for the app: it outlives this screen, and the next list's replaces it. */
	private static Pusher pusherCompanhamentoList;

	/**
	 * Points at the most recently constructed instance, because the constructor overwrites it each
	 * time.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Activity fecha;

	public AcompanhamentoListActivity() {
		fecha = this;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent evt) {

		if (keyCode == KeyEvent.KEYCODE_POWER) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (threadLocation.isAlive()) {
				try {
					threadLocation.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ClientSingleton.getInstance().isSempreConectado()) {
				finish();
			} else {
				Util.setPreference(AcompanhamentoListActivity.this, "usuario",
						"");
				Util.setPreference(AcompanhamentoListActivity.this, "chave", "");
				Intent i = new Intent(contexto, LoginActivity.class);
				startActivity(i);
				finish();
			}

			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		super.onKeyDown(keyCode, evt);

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview);
		listView = (ListView) findViewById(R.id.list);
		// Hides the Cache from the Background Selector Colour
		listView.setCacheColorHint(Color.TRANSPARENT);

		activity = this;

		try {
			token = ClientSingleton.getInstance().getCliente().getToken();
			ativarThread();
		} catch (Exception e) {
			Intent i = new Intent(contexto, LoginActivity.class);
			startActivity(i);
			finish();
		}

		String pusherCluster = Util.getPreference(contexto, "pusherCluster", "");
		String pusherId = Util.getPreference(contexto, "pusherId", "");

		PusherOptions options = new PusherOptions();

		options.setCluster(pusherCluster);
		String pusherHost = Util.getPreference(contexto, "pusherHost", "");
		// When a custom host is stored, the client connects to it over plain WebSocket on the
		// stored "pusherPort", which defaults to 80, with TLS off. Otherwise only the cluster is
		// used.
		if (!pusherHost.equals("")) {
			options.setHost(pusherHost).setWsPort(Util.getPreference(contexto, "pusherPort", 80)).setUseTLS(false);
		}
		// The previous screen's connection is closed before the static reference is replaced, so
		// only one connection stays open.
		if (pusherCompanhamentoList != null) {
			pusherCompanhamentoList.disconnect();
		}
		pusherCompanhamentoList = new Pusher(pusherId, options);
		pusherCompanhamentoList.connect();

		// The channel name is the "token" preference. Each "msg_event" payload is parsed into
		// ConsultaPusher and handled on the listener's thread.
		Channel channel1 = pusherCompanhamentoList.subscribe(Util.getPreference(contexto, "token", ""));
		channel1.bind("msg_event", new ChannelEventListener() {
			@Override
			public void onSubscriptionSucceeded(String channelName) {
			}

			@Override
			public void onEvent(PusherEvent event) {
				try {

					consultaPusher = gson.fromJson(event.getData(),
							ConsultaPusher.class);

					pusherMSG();

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Button retorna;
		Button atualizar;
		Button ajudaList;
		LinearLayout linAjuda;
		atualizar = (Button) findViewById(R.id.button_atualizar);
		retorna = (Button) findViewById(R.id.button_nova_corrida);
		ajudaList = (Button) findViewById(R.id.btn_Ajuda);
		linAjuda = (LinearLayout) findViewById(R.id.layout_Ajuda);

		topo = (TextView) findViewById(R.id.topo_listview);
		retorna.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (threadLocation.isAlive()) {
					try {
						threadLocation.interrupt();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent i = new Intent(contexto, MapaOld.class);
				i.putExtra("VOLTAR", "back");
				startActivity(i);
				finish();
			}
		});

		atualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rapido = false;
				ativarThread();
			}
		});

		ajudaList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (linAjuda.getVisibility() == LinearLayout.VISIBLE) {
					linAjuda.setVisibility(LinearLayout.GONE);
					ajudaList.setVisibility(Button.GONE);

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the polling loop at its next check or sleep, so the thread does not
		// outlive the screen.
		super.onDestroy();
		if (threadLocation != null) {
			threadLocation.interrupt();
		}
	}

	public void ativarThread() {
		// a refresh replaces the polling thread, it does not add one
		if (threadLocation != null) {
			threadLocation.interrupt();
		}
		alerta = ProgressDialog.show(activity,
				(getString(R.string.listando_pedidos_atuais_titulo)),
				(getString(R.string.listando_pedidos_atuais)) + "...", false,
				false);

		// The no-argument Handler binds to the Looper of the calling thread. Because ativarThread
		// runs on the main thread, criarItens runs there and can update views.
		handler = new Handler() {
			public void handleMessage(Message message) {
				try {
					criarItens();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		itensListaPedidos = new ItensListaPedidos();
		threadLocation = new Thread(itensListaPedidos);
		threadLocation.start();
	}


	@SuppressLint("SetTextI18n")
	private void criarItens(){
		consultaCorridaRS = ClientSingleton.getInstance().getPedidosAtuais();
		pedidosAdapter = new PedidosAdapter(activity,
				consultaCorridaRS.getCorridas());
		listView.setAdapter(pedidosAdapter);
		try {
			int nRegistros = pedidosAdapter.getCount();
			if (nRegistros == 1) {
				topo.setText("Meu Pedido Atual" + " (" + nRegistros + ")");
			} else if (nRegistros == 0) {
				topo.setText("Sem Pedidos");
			} else {
				topo.setText("Meus Pedidos Atuais" + " (" + nRegistros + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	/**
	 * Written on the main thread by the refresh button and read by the polling thread, hence
	 * volatile.
	 */
	volatile boolean rapido = false;

	class ItensListaPedidos implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				recuperarConsulta();
				try {
					handler.sendEmptyMessage(0);
					alerta.dismiss();
					if (rapido) {
						Thread.sleep(1000 * 60);
					} else {
						Thread.sleep(1000);
					}

					rapido = true;
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so setting it again
					// lets the while condition see it and leave the loop.
					Thread.currentThread().interrupt();
					alerta.dismiss();
				}
			}
		}
	}

	public void recuperarConsulta() {
		// Element 0 of the result holds the HTTP status as text and element 1 holds the body.
		StringBuilder[] retornoConsulta = new WebServiceCliente(token).get(WebServiceURLHelper.getURL(activity,
						WebServiceURLHelper.Methods.CONSULTA_PEDIDOS,
						"0", ""));

		// Only a "200" response replaces the cached list. On any other status the previous list
		// stays in ClientSingleton and criarItens shows it again.
		if (retornoConsulta[0].toString().equals("200")) {

			consultaCorridaRS = gson.fromJson(retornoConsulta[1].toString(),
					ConsultaCorridaRS.class);
			ClientSingleton.getInstance().setPedidosAtuais(consultaCorridaRS);

		}
	}

	public void pusherMSG() {
		// Each side effect sits in its own try, so a failed refresh, sound or vibration does not
		// stop the notification from being posted.
		try {
			recuperarConsulta();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			handler.sendEmptyMessage(0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			click();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Vibrator rr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			rr.vibrate(2000);
		} catch (Exception e){
			e.printStackTrace();
		}
        Notification.Builder builder;
        // From Android O on, a notification needs a channel. Channel "3000" is created with no
        // sound, lights or vibration, because the sound and the 2-second vibration are produced by
        // this method itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this);
        } else {

            String NOTIFICATION_CHANNEL_ID = "3000";
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        }
		// Marks the cached order whose os equals the pushed order number as the order in progress.
		// If several match, the last one wins; if none match, the previous order in progress
		// stays.
		for (int i = 0; i < consultaCorridaRS.getCorridas().size(); i++) {
			if (consultaCorridaRS.getCorridas().get(i).getOs().equals(consultaPusher.getPedido())) {
				ClientSingleton.getInstance().setPedidoEmAndamento(consultaCorridaRS.getCorridas().get(i));
			}
		}
		// A message containing "FINALI" takes the finished-order branch. An order already rated
		// gets a toast and a notification leading to login; otherwise the notification leads to
		// AvaliaActivity.
		if (consultaPusher.getMessage().contains("FINALI")) {
			if (ClientSingleton.getInstance().getPedidoEmAndamento().getAvaliada()) {

				// Toasts are posted through runOnUiThread because this method runs on the push
				// listener's thread.
				runOnUiThread(() -> Toast.makeText(contexto, "Pedido ja Avaliado",
						Toast.LENGTH_LONG).show());
				notificationIntent = new Intent(this, LoginActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {

				notificationIntent = new Intent(this, AvaliaActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}

			PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
					notificationIntent, 0);
			// =============Notificações
			// ======================================//
			builder.setTicker(this.getString(R.string.app_name));
			builder.setContentTitle(this.getString(R.string.app_name));
			builder.setContentText(consultaPusher.getName());
			builder.setSmallIcon(R.drawable.notifica);
			builder.setContentIntent(contentIntent);
			builder.setSubText(consultaPusher.getMessage());
			builder.setAutoCancel(true);
			builder.build();

			try {

				if (ClientSingleton.getInstance().getPedidoEmAndamento()
						.getAvaliada()) {

					runOnUiThread(() -> Toast.makeText(contexto, "Pedido ja Avaliado",
							Toast.LENGTH_LONG).show());

				} else {
					// For an unrated finished order, the tracking screen's thread is stopped and
					// the rating screen opens right away, as well as through the notification.
					try {
						AcompanhamentoActivity.threadLocaliza.interrupt();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						Intent i = new Intent(contexto, AvaliaActivity.class);
						startActivity(i);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any other message gets a notification that reopens the tracking screen, clearing the
			// task first.
			notificationIntent = new Intent(this, AcompanhamentoActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
					notificationIntent, 0);
			// =============Notificações ======================================//
			builder.setTicker(this.getString(R.string.app_name));
			builder.setContentTitle(this.getString(R.string.app_name));
			builder.setContentText(consultaPusher.getName());
			builder.setSmallIcon(R.drawable.notifica);
			builder.setContentIntent(contentIntent);
			builder.setSubText(consultaPusher.getMessage());
			builder.setAutoCancel(true);
			builder.build();

		}
		myNotication = builder.getNotification();

		// The id is fixed at 11, so each push replaces the previous notification instead of adding
		// another one.
		manager.notify(11, myNotication);

	}

	public void click() {
		// Each message sound gets its own player, which releases itself when playback completes.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.message);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
	}
}

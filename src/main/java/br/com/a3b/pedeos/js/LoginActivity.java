/*
 * The login screen. On Android M and later it first asks for runtime permissions; initialize runs
 * directly on older versions, or after the permission result. initialize records a GPS fix into
 * MapaOld, ticks keep-connected when a user and key are stored, and then logs in automatically.
 * The Entrar, forgot-password and register controls each call verificaConexao first and show a
 * no-internet toast when offline. fazerLogin clears notifications, rejects empty fields and passes
 * the user, password and hash to LoginService.
 */
package br.com.a3b.pedeos.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.a3b.pedeos.js.controller.LoginService;
import br.com.a3b.pedeos.js.utils.ClientSingleton;
import br.com.a3b.pedeos.js.utils.GPSTracker;
import br.com.a3b.pedeos.js.utils.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class LoginActivity extends Activity {
	private Button btnEntrar;
	private CheckBox chckbxManterConectado;
	private EditText edtUsuario;
	private EditText edtSenha;
	private Activity activity;
	/**
	 * Built once in onCreate and reused by all three click handlers.
	 */
	private Toast aviso;
	/**
	 * Only meaningful right after verificaConexao, which each click handler calls before reading
	 * it.
	 */
	private boolean conectado = false;

	private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log);
		activity = this;

		btnEntrar = (Button) findViewById(R.id.logButtonOk);
		edtUsuario = (EditText) findViewById(R.id.logEditEmail);
		edtSenha = (EditText) findViewById(R.id.logEditSenha);
		chckbxManterConectado = (CheckBox) findViewById(R.id.checkBoxManterConectado);
		LinearLayout esqueci = (LinearLayout) findViewById(R.id.esqueciLayout);
		Button registre = (Button) findViewById(R.id.registroLayout);

		final Intent iEsqueci = new Intent(this, Esqueci.class);
		final Intent iRegistrar = new Intent(this,
				CadastroClienteActivity.class);

		// On M and later, initialize and any automatic login wait until
		// onRequestPermissionsResult, after the user answers the prompt.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions();
		} else {
			initialize();
		}

		aviso = Toast.makeText(this, getString(R.string.seminternet),
				Toast.LENGTH_LONG);
		aviso.setGravity(Gravity.CENTER, 0, 0);

		btnEntrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Keep-connected is only ever switched on here; an unchecked box leaves the value
				// initialize set. HistoricoPedidoListActivity reads this flag on back to decide
				// whether to clear the saved login.
				if (chckbxManterConectado.isChecked()) {
					ClientSingleton.getInstance().setSempreConectado(true);
				}
				verificaConexao();
				if (conectado) {
					// A manual login hashes the typed password here; autoLogar instead passes the
					// stored "chave" unchanged in this same argument.
					fazerLogin(Util.md5(edtSenha.getText().toString()));
				} else {
					aviso.show();
				}
			}
		});

		esqueci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verificaConexao();
				if (conectado) {
					startActivity(iEsqueci);
				} else {
					aviso.show();
				}
			}
		});

		registre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				verificaConexao();
				if (conectado) {
					startActivity(iRegistrar);
					// Registering closes the login screen, while forgot-password leaves it
					// underneath.
					finish();
				} else {
					aviso.show();
				}
			}
		});

	}

	protected void onStart() {
		super.onStart();
	};

	protected void onStop() {
		super.onStop();
	};

	public boolean verificaConexao() {
		ConnectivityManager conectividade = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Counts as connected only when an active network exists and reports itself both available
		// and connected.
		if (conectividade.getActiveNetworkInfo() != null
				&& conectividade.getActiveNetworkInfo().isAvailable()
				&& conectividade.getActiveNetworkInfo().isConnected()) {
			conectado = true;

		} else {
			conectado = false;
		}
		return conectado;
	}

	private void autoLogar(boolean manterConectado) {
		if (manterConectado) {

			// The stored key also fills the password field, so the empty-field check in fazerLogin
			// passes and LoginService receives the stored key as both the password and the hash.
			edtUsuario.setText(Util.getPreference(activity, "usuario", ""));
			edtSenha.setText(Util.getPreference(activity, "chave", ""));
			fazerLogin(edtSenha.getText().toString());
		}
	}

	/**
	 * Metodo para pegar dados do usuario e efetuar o login.
	 * 
	 */
	private void fazerLogin(String senhamd5) {

		try {
			// All of this app's notifications are cleared before each login attempt; a failure
			// here is only printed.
			NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty user or password shows the erro toast and sends no request.
		if (edtUsuario.getText().toString().equals("")
				|| edtSenha.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), R.string.erro, Toast.LENGTH_SHORT)
					.show();
		} else {

			LoginService lService = new LoginService(activity, edtUsuario
					.getText().toString(), edtSenha.getText().toString(),
					senhamd5);
			lService.executeService();
		}
	}

	private void requestPermissions() {
		List<String> permissions = new ArrayList<>();

		permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.INTERNET);
		permissions.add(android.Manifest.permission.ACCESS_WIFI_STATE);
		permissions.add(android.Manifest.permission.ACCESS_NETWORK_STATE);

		// All five permissions are requested under code 1, the value onRequestPermissionsResult
		// matches.
		ActivityCompat.requestPermissions(this,
				permissions.toArray(new String[permissions.size()]),
				REQUEST_CODE_ASK_PERMISSIONS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS: {
			// For each denied permission, shouldShowRequestPermissionRationale is called but its
			// return value is not used; initialize runs whether or not permissions were granted.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.shouldShowRequestPermissionRationale(this,
							permissions[i]);
				}
			}

			initialize();
			break;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	private void initialize() {
		GPSTracker gps = new GPSTracker(this);
		// The coordinates are written to MapaOld's static fields as strings only when GPSTracker
		// has a location; otherwise their previous values stay.
		if (gps.canGetLocation()) {

			MapaOld.latitudeGoogle = String.valueOf(gps.latitude);
			MapaOld.longitudeGoogle = String.valueOf(gps.longitude);
		}
		String username = Util.getPreference(activity, "usuario", "");
		String senha = Util.getPreference(activity, "chave", "");

		// Both preferences must be non-empty to tick the box; HistoricoPedidoListActivity blanks
		// both on logout, which turns off automatic login.
		if (!username.equals("") && !senha.equals(""))
			chckbxManterConectado.setChecked(true);

		// The flag mirrors the box at this point, so stored credentials imply keep-connected and
		// then an immediate automatic login.
		ClientSingleton.getInstance().setSempreConectado(
				chckbxManterConectado.isChecked());

		autoLogar(chckbxManterConectado.isChecked());
	}

}

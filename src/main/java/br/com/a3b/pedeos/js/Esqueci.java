/*
 * A password-reset screen. The button first checks that the two password fields match.
 * recuperarLogin then requires a non-empty email and password and sends the email with the MD5 of
 * the new password to RecuperarSenhaService. Back simply finishes; power, call and home are
 * reported as handled.
 */
package br.com.a3b.pedeos.js;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.a3b.pedeos.js.controller.RecuperarSenhaService;
import br.com.a3b.pedeos.js.utils.Util;

/**
 *  Tela de esquecer a senha.
 *
 */
public class Esqueci extends Activity {

	private Button esqueci;
	private EditText edtUsuario;
	private EditText edtSenha;
	private EditText edtSenhaConf;
	private Activity activity;
	
	/**
	 *  Override m&eacute;todo para capturar bot&otilde;es do celular.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_POWER) { 
        	return true; 
		}
        else if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	finish();
			return true;
		}
        else if (keyCode == KeyEvent.KEYCODE_CALL) { 
        	return true; 
		}
        else if (keyCode == KeyEvent.KEYCODE_HOME) { 
        	return true; 
		}
        
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esqueci);
        activity = this;
        
        esqueci = (Button) findViewById(R.id.recuperaSenha);
        edtUsuario = (EditText) findViewById(R.id.esqueciEditEmail);
		edtSenha = (EditText) findViewById(R.id.esqueciEditSenha);
		edtSenhaConf = (EditText) findViewById(R.id.esqueciEditConfirmaSenha);
        
		
		esqueci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
	        { 
				// Matching is checked before emptiness, so two empty password fields pass here and
				// are then caught by the empty-field test in recuperarLogin.
				if(edtSenhaConf.getText().toString().equals(edtSenha.getText().toString())){
					recuperarLogin();
				}else{
            		Toast.makeText(getBaseContext(), getString(R.string.erroSenha), Toast.LENGTH_SHORT).show();
				}
			}
        });
	}
    
	/**
	 *  Metodo para pegar dados do usuario e recuperar a senha.
	 * 
	 */
	private void recuperarLogin(){
		// Only the email and first password field are tested; the confirmation field is already
		// known to equal the password.
		if(edtUsuario.getText().toString().equals("") || edtSenha.getText().toString().equals("")) {
			Toast.makeText(getBaseContext(), R.string.preencha, Toast.LENGTH_SHORT).show();
		} 
		else {
			// The service receives the Util.md5 digest of the new password rather than the typed
			// text.
			new RecuperarSenhaService(activity, edtUsuario.getText().toString(), Util.md5(edtSenha.getText().toString())).executeService();
    	}
	}
}

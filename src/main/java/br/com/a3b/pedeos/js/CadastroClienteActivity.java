/*
 * Registration screen that checks the form, builds a new-customer request and hands it to
 * CadastroService. The register button follows the terms checkbox. On click, validarCadastro
 * returns an Erro with code 0, or code 1 and the message of the first check that failed. Only code
 * 0 leads to montarCadastro and the service call. The phone field uses the mask "(##)#####-####",
 * and removeCaracteresEspeciais strips the punctuation again before the number is split into area
 * code and number.
 */
package br.com.a3b.pedeos.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.a3b.pedeos.js.controller.CadastroService;
import br.com.a3b.pedeos.js.model.CadastroClienteRQ;
import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.model.Erro;
import br.com.a3b.pedeos.js.model.Telefone;
import br.com.a3b.pedeos.js.utils.MaskEditUtil;
import br.com.a3b.pedeos.js.utils.Util;

public class CadastroClienteActivity extends Activity {

	private EditText edtNome;
	private EditText edtSobreNome;
	private EditText edtEmail;
	private EditText edtTelefone;
	private EditText edtSenha;
	private EditText edtSenhaConf;
	private CheckBox chckBxTermo;
	private Activity activity;
	TextView txtTermos;
	/**
	 * Filled by montarCadastro with the typed email and the unhashed password just before the
	 * request is sent.
	 */
	public static String emailSalvo;
	public static String senhaSalva;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent evt) {

		if (keyCode == KeyEvent.KEYCODE_POWER) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(CadastroClienteActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, evt);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrar);

		activity = this;
		final Button cadastrar = (Button) findViewById(R.id.registrobuttonCadastrar);
		this.edtNome = (EditText) findViewById(R.id.registroEditNome);
		this.edtSobreNome = (EditText) findViewById(R.id.registroEditSobrenome);
		this.edtTelefone = (EditText) findViewById(R.id.registroEditTelefone);
		this.edtEmail = (EditText) findViewById(R.id.registroEditEmail);
		this.edtSenha = (EditText) findViewById(R.id.registroEditSenha);
		this.edtSenhaConf = (EditText) findViewById(R.id.registroEditSenhaConfirma);
		this.chckBxTermo = (CheckBox) findViewById(R.id.chckBxTermo);
		this.txtTermos = (TextView) findViewById(R.id.textView_termos_de_uso);

		// Opens the terms-of-use page in whatever app handles ACTION_VIEW for that link.
		this.txtTermos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:8080/SiteWeb/termosDeUso.html"));
				startActivity(i);

			}
		});

		// The button is enabled only while the terms box is checked, and it is updated on each
		// click of the box.
		this.chckBxTermo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				cadastrar.setEnabled(chckBxTermo.isChecked());
			}
		});

		cadastrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Erro erro = validarCadastro();

				if (erro.getCodigo() == 0) {
					CadastroClienteRQ oCadastro = montarCadastro();
					new CadastroService(activity, oCadastro).executeService();
				} else {
					Toast.makeText(getBaseContext(), erro.getDescricao(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The mask formats digits as they are typed, so for example 11987654321 shows as
		// (11)98765-4321.
		this.edtTelefone.addTextChangedListener(MaskEditUtil.mask(
				this.edtTelefone, "(##)#####-####"));

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Erro validarCadastro() {


		Erro erro = new Erro(0, "OK");

		if (Util.validarEmail(edtEmail.getText().toString()) == false) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.email_invalido));

			return erro;

		}

		if (this.edtNome.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));

			return erro;
		}

		if (this.edtSenha.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));

			return erro;
		}

		if (this.edtSobreNome.getText().toString().equals("")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));

			return erro;
		}

		// Requiring at least two digits after stripping guarantees that the substring calls here
		// and in montarCadastro have enough characters. For example, "(1" strips to "1" and is
		// rejected.
		if (removeCaracteresEspeciais(this.edtTelefone.getText().toString()).length() < 2) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.preencha));

			return erro;
		}

		String verificaDDD = removeCaracteresEspeciais(this.edtTelefone.getText().toString());

		// An area code that starts with 0 is rejected: "(01)23456-7890" strips to "0123456789" and
		// fails this check.
		if (verificaDDD.substring(0, 1).equals("0")) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.ddd));

			return erro;
		}

		if (!this.edtSenhaConf.getText().toString().equals(this.edtSenha.getText().toString())) {
			erro.setCodigo(1);
			erro.setDescricao(getString(R.string.erroSenha));

			return erro;
		}

		return erro;
	}

	/**
	 * The password is sent as Util.md5 of the typed text. The phone digits are split after the
	 * second character, so "(11)98765-4321" becomes area code "11" and number "987654321".
	 */
	private CadastroClienteRQ montarCadastro() {
		senhaSalva = this.edtSenha.getText().toString();
		emailSalvo = this.edtEmail.getText().toString();
		CadastroClienteRQ cCliente = new CadastroClienteRQ();

		Cliente cliente = new Cliente();
		cliente.setEmail(this.edtEmail.getText().toString());
		cliente.setNome(this.edtNome.getText().toString());
		cliente.setSobreNome(this.edtSobreNome.getText().toString());
		cliente.setSenha(Util.md5(this.edtSenha.getText().toString()));

		Telefone telefone = new Telefone();

		String telefoneDesmascarado = removeCaracteresEspeciais(this.edtTelefone
				.getText().toString());

		String ddd = telefoneDesmascarado.substring(0, 2);
		String numero = telefoneDesmascarado.substring(2,
				telefoneDesmascarado.length());

		telefone.setDdd(ddd);
		telefone.setNumero(numero);
		cliente.setTelefone(telefone);

		cCliente.setCliente(cliente);

		return cCliente;
	}

	private String removeCaracteresEspeciais(String string) {

		if (string.contains("."))
			string = string.replace(".", "");

		if (string.contains("-"))
			string = string.replace("-", "");

		if (string.contains("/"))
			string = string.replace("/", "");

		if (string.contains("("))
			string = string.replace("(", "");

		if (string.contains(")"))
			string = string.replace(")", "");

		return string;
	}
}

/*
 * Returns a TextWatcher that reformats an EditText after every change: it keeps only the digits
 * and lays them into the mask, stopping once the digits run out.
 */
package br.com.a3b.pedeos.js.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Aplica uma mascara ("#" = digito) ao texto digitado num EditText.
 */
public class MaskEditUtil {

	public static TextWatcher mask(final EditText editText, final String mask) {
		return new TextWatcher() {
			// Guards against re-entry, since the setText below fires this watcher again and would
			// otherwise recurse.
			private boolean atualizando;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (atualizando) {
					return;
				}
				String digitos = s.toString().replaceAll("[^0-9]", "");
				StringBuilder mascarado = new StringBuilder();
				int i = 0;
				// A literal is written only while a digit is still left, so with a mask such as
				// "(##)#####-####" the digits 21987654321 give "(21)98765-4321" and the single
				// digit 2 gives "(2".
				for (char m : mask.toCharArray()) {
					if (i >= digitos.length()) {
						break;
					}
					mascarado.append(m == '#' ? digitos.charAt(i++) : m);
				}
				atualizando = true;
				editText.setText(mascarado.toString());
				editText.setSelection(mascarado.length());
				atualizando = false;
			}
		};
	}
}

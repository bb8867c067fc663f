/*
 * Downloads the channel playlist for the stored activation code, splits it into parallel arrays of
 * channel names and stream addresses, and shows the names in a grid. onCreate calls GetCanal,
 * which starts the download thread from GetLista and waits for it with join, so the grid is only
 * built after the static ListaCanais.Lista has been filled. The adapter paints every cell grey,
 * and the selection listener paints the focused cell light and restores the previous one.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GradeCanaisActivity extends Activity {

	GridView gradecanais;
	/**
	 * Canais[i] and UrlCanais[i] describe the same channel, and GetCanal gives both arrays the
	 * same size.
	 */
	String[] Canais;
	String[] UrlCanais;
	int lastChanelPosition = 0;
	/**
	 * The cell that last had the highlight, kept so the next selection can turn it grey again;
	 * null until the first selection.
	 */
	View lastSelectedView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradecanais_main);

		GetCanal();

		GridView gridview = (GridView) findViewById(R.id.gridview);

		// Copies the names into the list that backs the adapter; getView reads each position's
		// text from it.
		final List<String> canaisList = new ArrayList<String>(Arrays.asList(Canais));

		gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, canaisList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				TextView textview = (TextView) super.getView(position, convertView, parent);

				// Each cell gets MATCH_PARENT in both directions, so its grey background fills the
				// whole grid cell.
				ViewGroup.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

				textview.setLayoutParams(params);
				textview.setLayoutParams(textview.getLayoutParams());

				textview.setGravity(Gravity.CENTER);

				textview.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

				textview.setText(canaisList.get(position));

				// Grey is the unselected colour, and onItemSelected uses the same value to restore
				// the previous cell.
				textview.setBackgroundColor(Color.parseColor("#BEBEBE"));

				return textview;
			}
		});
		// Clicking a channel does nothing here.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		//OnItemSelectedListener para alterar a cor do item em foco
		gridview.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Highlights the new cell and, after the first selection, turns the previous one
				// back to grey.
				if (lastSelectedView != null) {
					view.setBackgroundColor(Color.parseColor("#FFFAFA"));
					lastSelectedView.setBackgroundColor(Color.parseColor("#BEBEBE"));
				} else {
					view.setBackgroundColor(Color.parseColor("#FFFAFA"));
				}
				lastSelectedView = view;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Blocks the calling thread until the playlist download ends, then parses the text. If the
	 * download failed, Lista stays empty, which splits into one piece, so both arrays come out
	 * with length zero.
	 */
	public void GetCanal() {
		try {

			GetLista().join(); // espera a lista chegar
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Lines were joined with no separator, so '#' is the only delimiter, and the first two
		// pieces are skipped. Example: a piece holding "EXTINF:-1,Canal Um" followed by a stream
		// address is split on "http"; the comma sits at index 9, so the name becomes "Canal Um"
		// and the address is rebuilt as "http" plus the rest.
		String[] str = ListaCanais.Lista.split("#");
		try {

			// Math.max keeps the size at zero when there are fewer than two pieces.
			Canais = new String[Math.max(str.length - 2, 0)];
			UrlCanais = new String[Canais.length];
			int posCanais = 0;
			// loop para dá split e com o resultado do split coloca nos Array´s

			for (int i = 2; i < str.length; i++) {
				String[] split2 = str[i].split("http");

				// With no comma, indexOf gives -1 and the whole text is kept. With no "http",
				// split2[1] throws, the catch ends the loop, and the remaining entries stay null.
				int index = split2[0].indexOf(',');
				String sub = split2[0].substring(index + 1);
				Canais[posCanais] = sub;
				UrlCanais[posCanais] = "http" + split2[1];
				posCanais++;
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}

	/**
	 * Starts the download on a new thread and returns it so the caller can join. Lista is reset
	 * first, so a failed request leaves it empty and not holding an older list.
	 */
	private Thread GetLista() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String CodigoAtivacao = LerCodigoAtivacao();
					ListaCanais.Lista = "";
					try {

						// The activation code is sent as both username and password.
						URL url = new URL("http://203.0.113.10:8686/get.php?username=" + CodigoAtivacao + "&password=" + CodigoAtivacao + "&type=m3u&output=mpegts");
						HttpURLConnection UrlConnection = (HttpURLConnection) url.openConnection();
						InputStream inputStream = new BufferedInputStream(UrlConnection.getInputStream());
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						String inputLine = "";
						while ((inputLine = bufferedReader.readLine()) != null) {
							// Each line is appended with no newline between them.
							ListaCanais.Lista += inputLine;
						}
						UrlConnection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		return t;
	}

	/**
	 * Uses the same request pattern as GetLista but waits for its own thread before returning. The
	 * one-element array lets the anonymous Runnable write the result, and an empty string comes
	 * back when the request fails.
	 */
	private String GetLink() {
		final String CodigoAtivacao = LerCodigoAtivacao();
		final String[] LinkAtivacao = { "" };
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					try {

						URL url = new URL("http://203.0.113.10:8686/includes/ativacao_de_codigo/buscalink.php?codigoAtivacao=" + CodigoAtivacao + "&buscalink=buscalink");
						HttpURLConnection UrlConnection = (HttpURLConnection) url.openConnection();
						InputStream inputStream = new BufferedInputStream(UrlConnection.getInputStream());
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						String inputLine = "";
						while ((inputLine = bufferedReader.readLine()) != null) {
							LinkAtivacao[0] += inputLine;
						}
						UrlConnection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		// Para esperar terminar a chamada net antes de continuar.
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return LinkAtivacao[0];
	}

	/**
	 * Returns the first line of the app-private file config_clicktv. It returns an empty string
	 * when the file can't be opened or is empty, since readLine gives null in that case.
	 */
	public String LerCodigoAtivacao() {
		String codigo = new String();
		FileInputStream fIn;

		try {
			fIn = openFileInput("config_clicktv");

			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			codigo = buffreader.readLine();
			fIn.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (codigo == null) {
			codigo = "";
		}
		return codigo;
	}

	/**
	 * Static holder through which the download thread hands the playlist text to GetCanal; the
	 * join in GetCanal makes the write happen before the read.
	 */
	public static class ListaCanais {
		static String Lista = "";
	}

}

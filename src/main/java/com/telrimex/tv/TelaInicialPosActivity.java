/*
 * Runs the startup screen for activation: when a network is reported, a worker thread reads the
 * locally saved activation code, asks the server for a new code if none is saved, or asks whether
 * the saved one is active. Pipe-separated server replies choose the path: status "0" shows the
 * token and starts a once-per-second timer that polls VerificaAtivacao, while "1" or "2" goes on
 * to a notice check and then to the player. Every path that proceeds goes through GetCanal, which
 * blocks until the playlist is in the static ListaCanais.Lista and splits it into the parallel
 * Canais and UrlCanais arrays, before VideoViewActivity starts with canalInicial set to 2. Views
 * are changed only inside runOnUiThread blocks, and without a network the screen goes straight to
 * TelaSemConexao.
 */
package com.telrimex.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TelaInicialPosActivity extends Activity {

    /**
     * Process-wide list filled by CarregaIconesMenu with one Drawable per playlist entry, in
     * playlist order; it is only appended to here and never cleared.
     */
    public static class ListaLogosCanais
    {
        public static ArrayList<Drawable> imgidList = new ArrayList<Drawable>();
    }

    public static class ListaCanais
    {
        /**
         * Raw playlist text: GetLista appends every line without a separator, so entries are later
         * told apart by the "#" character, not by line breaks.
         */
        public static String Lista = "";
    }

    private ProgressBar pb;
    TextView statusCarregamento;

    /**
     * Parallel arrays filled by GetCanal: index i of Canais holds a channel's display text and the
     * same index of UrlCanais its stream URL.
     */
    static String[] Canais;
    static String[] UrlCanais;

    /**
     * Base for the activation and notice requests; the playlist and the menu logos use their own
     * fixed addresses.
     */
    private String server1 = "http://203.0.113.10:8580/avancartv";

    private GoogleApiClient client;

    // Consulta periodicamente, fora da thread da tela, se o código de ativação já foi liberado; para quando a tela é fechada
    TimerTask timerTask_ativacao = new TimerTask() {
        @Override
        public void run() {
            // The Timer thread can outlive the screen, so this check stops polling, and a later
            // switch to the player, once the activity is destroyed.
            if (isDestroyed()) {
                cancel();
                return;
            }
            // Each tick runs a blocking HTTP request on the Timer thread; with
            // scheduleAtFixedRate, ticks delayed by a slow reply run back to back to catch up.
            VerificaAtivacao();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //region permite rodar threads
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifts StrictMode thread checks for this thread, so disk or network calls made on the
        // main thread are neither reported nor stopped.
        StrictMode.setThreadPolicy(policy);
        //endregion

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Window features must be requested before setContentView, otherwise Android throws, which
        // is why this setup comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.telainicialpos);

        pb = (ProgressBar) findViewById(R.id.pbLoading);
        statusCarregamento = (TextView) findViewById(R.id.status);

        // Only checks that an active network reports itself connected; the server is not
        // contacted, so the requests below can still fail into their catch blocks.
        if (VerificaConexao()) {
            //region tenta verificar ativação
            new Thread(new Runnable() {
                @Override public void run() {

                    // An empty result, from a missing or empty file, selects the branch that
                    // requests a new code; a saved line has the form "code|pos" written by
                    // SalvaCodigoAtivacao.
                    String codigo = LerCodigoAtivacao().trim();
                    String resp = "";

                    // Looked up on the worker thread but changed only inside runOnUiThread blocks,
                    // because Android allows view changes only on the UI thread.
                    final TextView mensagemCodigoAtivacao1 = (TextView) findViewById(R.id.mensagemCodigoAtivacao1);
                    final TextView mensagemCodigoAtivacao2 = (TextView) findViewById(R.id.mensagemCodigoAtivacao2);
                    final TextView mensagemCodigoAtivacao3 = (TextView) findViewById(R.id.mensagemCodigoAtivacao3);

                    final TextView msgContato = (TextView) findViewById(R.id.textView8);

                    //region verifica ativação
                    if (!codigo.equals("")) {

                        // Expects the saved "code|pos" form and keeps the part before the first
                        // "|", so "12345|pos" becomes "12345".
                        codigo = codigo.substring(0, codigo.indexOf("|"));

                        String resposta= "";

                        try
                        {
                            // The reply is read whole with line breaks dropped; field 0 is the
                            // status and, for status "0", field 1 holds the contact text and field
                            // 2 the token.
                            URL u = new URL(server1 + "/php/verificacodigoativacao_teste2.php?verificacodigoativacao=verificacodigoativacao&codigoativacao=" + codigo);
                            HttpURLConnection c = (HttpURLConnection) u.openConnection();
                            InputStream in = new BufferedInputStream(c.getInputStream());
                            BufferedReader r = new BufferedReader(new InputStreamReader(in));

                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                sb.append(line);
                            }

                            resposta = sb.toString();

                            c.disconnect();

                            // split takes a regex, so "|" must be escaped; for example
                            // "0|contact|12345" gives ["0", "contact", "12345"].
                            final String[] aux = resposta.split("\\|");

                            // runOnUiThread only posts this block; the worker goes on to the
                            // status check below without waiting for the labels or tooltip to
                            // change.
                            runOnUiThread(new Runnable() {
                                @Override public void run() {

                                    // Status "1" means the code is active: the token label and
                                    // contact text are cleared.
                                    if (aux[0].equals("1"))
                                    {
                                        mensagemCodigoAtivacao2.setText("");
                                        msgContato.setText("");


                                    }
                                    else if (aux[0].equals("0"))
                                    {
                                        // Status "0" needs three fields, since the token is read
                                        // from aux[2].
                                        mensagemCodigoAtivacao2.setText("Token:");
                                        mensagemCodigoAtivacao3.setText(aux[2]);

                                        View tooltipAnchorView = findViewById(R.id.mensagemCodigoAtivacao3);

                                        SimpleTooltip tooltip = new SimpleTooltip.Builder(getApplicationContext())
                                                .anchorView(tooltipAnchorView)
                                                .text("Fale conosco para ativar! " + aux[1])
                                                .gravity(Gravity.TOP)
                                                .animated(true)
                                                .transparentOverlay(false)
                                                .build();

                                        tooltip.show();

                                        // Schedules the shared timerTask_ativacao field; a
                                        // TimerTask may be scheduled only once, so this and the
                                        // branch that requests a new code must never both run in
                                        // one activity instance.
                                        Timer timer_ativacao = new Timer();
                                        timer_ativacao.scheduleAtFixedRate(timerTask_ativacao, 1000, 1000);

                                    }
                                }
                            });

                            // Only "1" and "2" continue to the notice and the player; "0" or any
                            // other status ends the thread here, leaving "0" to the polling timer.
                            if (!aux[0].equals("1") && !aux[0].equals("2"))
                                return;

                            // Notice request: an empty reply goes straight to the player, while
                            // any other text is shown by Popup, whose button continues the same
                            // way.
                            c = (HttpURLConnection) (new URL(server1 + "/php/verificanotificacao.php?verificanotificacao").openConnection());

                            in = new BufferedInputStream(c.getInputStream());
                            r = new BufferedReader(new InputStreamReader(in));
                            sb = new StringBuilder();
                            line = "";

                            while ((line = r.readLine()) != null) {
                                sb.append(line);
                            }

                            resposta = sb.toString();

                            c.disconnect();

                            if (resposta.equals(""))
                            {
                                try {

                                    MudaStatus("Iniciando o Avançar TV...");

                                    // Pauses three seconds with the starting status shown before
                                    // GetCanal blocks on the playlist download.
                                    Thread.sleep(3000);

                                    GetCanal();

                                    MudaStatus("Tudo Pronto, vamos começar!");

                                    VideoViewActivity.canalInicial = 2;

                                    Intent intent = new Intent(TelaInicialPosActivity.this, VideoViewActivity.class);

                                    startActivity(intent);
                                    // finish removes this screen from the back stack, so pressing
                                    // back in the player does not return here.
                                    finish();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                Popup(resposta, codigo);
                            }


                        } catch (Exception e) {
                            // Any network, parse or index failure ends here and is only printed;
                            // the screen stays as it is and nothing retries.
                            e.printStackTrace();
                        }

                    }
                    //endregion
                    else {
                        //region solicita ativação
                        try {

                            // No saved code, so the server issues one; this reply is read as
                            // contact text in field 0 and the code in field 1, the reverse of the
                            // verification reply's order.
                            URL u = new URL(server1 + "/php/solicitaativacao.php?solicitacaoAtivacao=solicitacaoAtivacao");
                            HttpURLConnection c = (HttpURLConnection) u.openConnection();
                            InputStream in = new BufferedInputStream(c.getInputStream());
                            BufferedReader r = new BufferedReader(new InputStreamReader(in));

                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                sb.append(line);
                            }

                            resp = sb.toString();

                            c.disconnect();

                            final String[] aux = resp.split("\\|");

                            // Saved before it is shown so that the polling VerificaAtivacao and
                            // the next launch read the same code.
                            SalvaCodigoAtivacao(aux[1]);

                            runOnUiThread(new Runnable() {
                                @Override public void run() {

                                    mensagemCodigoAtivacao2.setText("Token:");
                                    mensagemCodigoAtivacao3.setText(aux[1]);

                                    View tooltipAnchorView = findViewById(R.id.mensagemCodigoAtivacao3);

                                    SimpleTooltip tooltip = new SimpleTooltip.Builder(getApplicationContext())
                                            .anchorView(tooltipAnchorView)
                                            .text("Fale conosco para ativar! " + aux[0])
                                            .gravity(Gravity.TOP)
                                            .animated(true)
                                            .transparentOverlay(false)
                                            .build();

                                    tooltip.show();

                                    final Timer timer_ativacao = new Timer();
                                    // Same shared task as in the verification branch; only one of
                                    // the two branches schedules it.
                                    timer_ativacao.scheduleAtFixedRate(timerTask_ativacao, 1000, 1000);


                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //endregion

                    }
                }
            }).start();
            //endregion

            client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        }
        else {
            // Envia pra tela "Sem Conexão"
            Intent intent = new Intent(TelaInicialPosActivity.this, TelaSemConexao.class);
            // finish is called inside onCreate, so Android skips onStart and onStop for this
            // instance.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the server's notice text with one button that continues to the player; the wrapper
     * thread only posts the dialog work to the UI thread, where the dialog must be built.
     */
    public void Popup(final String msg, final String codigo)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Thread splashThread = new Thread()
        {

            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        builder.setMessage(msg);
                        builder.setTitle("Avançar TV");
                        builder.setPositiveButton("Continuar >>", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A espera e a lista de canais ficam fora da thread da tela
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            MudaStatus("Iniciando o Avançar TV...");

                                            Thread.sleep(3000);

                                            GetCanal();

                                            MudaStatus("Tudo Pronto, vamos começar!");

                                            VideoViewActivity.canalInicial = 2;

                                            Intent intent = new Intent(TelaInicialPosActivity.this, VideoViewActivity.class);

                                            startActivity(intent);
                                            finish();

                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }
                        });
                        // The dialog offers only one button; closing it with back leaves the
                        // screen as it is, with nothing further scheduled.
                        builder.create().show();
                    }
                });

            }
        };
        splashThread.start();

    }

    /**
     * For each playlist entry from the third "#" piece on, takes the part after "-" in the channel
     * name with spaces removed and downloads a PNG by that name, appending a bundled icon when the
     * download fails. For example "01 - COMO USAR?" becomes "01-COMOUSAR?", then "COMOUSAR?", then
     * "COMOUSAR". It sleeps one second per entry, so N entries take at least N seconds, and
     * ListaCanais.Lista must already be filled.
     */
    private void CarregaIconesMenu() throws InterruptedException
    {
        Drawable imgid = null;
        InputStream in = null;

        MudaStatus("Aguarde um instante...");

        String[] stringCanais = ListaCanais.Lista.split("#");
        //ID e PLAYLISTS
        for(int i = 2; i < stringCanais.length; i++)
        {
            // Needs a "-" in the name, since the logo name is element 1 of the split.
            String icone = getNomeCanal(stringCanais[i]).trim().replace(" ","").split("-")[1];

            try {

                // A "?" in the name would start the query part of the URL, so that name is mapped
                // to a plain one.
                if(icone.equals("COMOUSAR?"))
                    icone = "COMOUSAR";

                in = (InputStream) new URL("http://203.0.113.10:8580/avancartv/logos_menu/" + icone + ".png").getContent();

            } catch (IOException e) {
                e.printStackTrace();
                in = null;
            }

            // sleep is static and always pauses the calling thread.
            Thread.currentThread().sleep(1000);

            if (in != null)
            {
                Drawable imgidAux = Drawable.createFromStream(in, "src name");
                ListaLogosCanais.imgidList.add(imgidAux);
            }
            else
            {
                // Below API 21 imgid stays null and null is appended, which keeps the icon list's
                // indexes aligned with the channel entries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imgid = getResources().getDrawable(R.drawable.icone_maxima, this.getTheme());

                ListaLogosCanais.imgidList.add(imgid);
            }

        }
    }

    /**
     * Returns the text between the first "," and the first "http"; for a piece "EXTINF:-1,01 -
     * News" followed directly by its URL it returns "01 - News". A name that itself contains
     * "http" is cut there.
     */
    private String getNomeCanal(String canal)
    {
        int virgula = canal.indexOf(",");
        int fim = canal.indexOf("http");
        String linha =  canal.substring(virgula+1,fim);
        return linha;
    }

    /**
     * Safe to call from any thread in the sense that the text change is posted to the UI thread;
     * it takes effect later, not when this method returns.
     */
    public void MudaStatus(final String str) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                statusCarregamento.setText(str);
            }
        });
    }

    //region código ativação

    //WRITE
    public void SalvaCodigoAtivacao(String cpf){
        String config="";
        // Writes one line "code|pos", replacing the whole file since MODE_PRIVATE truncates;
        // readers keep only the part before the "|".
        config = cpf+"|"+"pos";
        try
        {
            FileOutputStream fOut = openFileOutput("config_speedbol",MODE_PRIVATE);
            fOut.write(config.getBytes());
            fOut.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //READ
    public String LerCodigoAtivacao()
    {
        // Reads only the first line; a missing file throws FileNotFoundException, an IOException,
        // and an empty file makes readLine return null, so both cases return "".
        String dados = new String();
        String restante = "";
        try
        {
            FileInputStream fin = openFileInput("config_speedbol");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            dados = bufferedReader.readLine();

            fin.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        if (dados == null)
            return restante;

        return dados;
    }

    //endregion

    public void GetCanal()
    {
        // Cria lista de Canais e URL
        try {
            GetLista().join(); // espera a lista chegar
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The first two "#" pieces are skipped; for example "#EXTM3U#EXTINF:-1,News" plus URL
        // splits into ["", "EXTM3U", "EXTINF:-1,News…"], so channels start at index 2.
        String[] stringCanais = ListaCanais.Lista.split("#");

        try{
            //TODO Passar para um vetor de objetos
            //ID e PLAYLISTS
            Canais = new String[Math.max(stringCanais.length - 2, 0)];
            UrlCanais = new String[Canais.length];
            int cont = 0;
            for(int i = 2; i < stringCanais.length; i++) {
                // temp[0] holds the header and name, temp[1] the URL without its scheme, which is
                // restored by prefixing "http".
                String[] temp = stringCanais[i].split("http");
                int index = temp[0].indexOf(',');
                Canais[cont] = temp[0].substring(index+1);
                UrlCanais[cont] = "http" + temp[1];
                cont++;
            }
        } catch (Exception e){
            // Failures are ignored; entries already filled stay, and the rest of both arrays
            // remain null.
            e.getMessage();
        }

    }

    /**
     * Starts and returns a thread that downloads the M3U playlist, using the saved activation code
     * as both user name and password; callers join it to wait for the text. Once the code is
     * parsed, Lista is reset before the request, so a failed request leaves it empty rather than
     * holding an earlier list.
     */
    private Thread GetLista()
    {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String key = "";
                try {
                    key = LerCodigoAtivacao();
                    key = key.substring(0, key.indexOf("|"));

                    ListaCanais.Lista = "";

                    try {

                        URL u = new URL("http://203.0.113.10:8555/get.php?username=" + key + "&password=" + key +"&type=m3u&output=mpegts");
                        HttpURLConnection c = (HttpURLConnection) u.openConnection();
                        InputStream in = new BufferedInputStream(c.getInputStream());
                        BufferedReader r = new BufferedReader(new InputStreamReader(in));


                        String line = "";
                        while ((line = r.readLine()) != null) {

                            ListaCanais.Lista += line;

                        }

                        c.disconnect();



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

    public void VerificaAtivacao() {

        // Unlike the substring used in onCreate, split works without a "|" too: an empty file
        // gives "".
        String codigo = LerCodigoAtivacao().split("\\|")[0];

        String resposta= "";

        try
        {
            URL u = new URL(server1 + "/php/verificacodigoativacao_teste2.php?verificacodigoativacao=verificacodigoativacao&codigoativacao=" + codigo);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            InputStream in = new BufferedInputStream(c.getInputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }

            resposta = sb.toString();

            c.disconnect();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


        // On any request failure resposta stays "", so nothing happens and the next tick asks
        // again; a reply such as "1|…" gives "1".
        String cpf = resposta.split("\\|")[0];

        if (cpf.equals("1")) {

            // cancel stops future runs only; this run still goes on to load the channels and start
            // the player.
            timerTask_ativacao.cancel();

            MudaStatus("Iniciando o Avançar TV...");

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            GetCanal();

            MudaStatus("Tudo Pronto, vamos começar!");

            VideoViewActivity.canalInicial = 2;

            Intent intent = new Intent(TelaInicialPosActivity.this, VideoViewActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();

        }

    }

    /**
     * True only when an active network exists and reports itself both available and connected;
     * getActiveNetworkInfo is called again for each check.
     */
    public boolean VerificaConexao() {

        ConnectivityManager gerenciador = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (gerenciador.getActiveNetworkInfo() == null || !gerenciador
                .getActiveNetworkInfo().isAvailable() || !gerenciador
                .getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the first line of config_provedor, or "" when the file is missing or empty.
     */
    public String LerProvedor()
    {
        String dados = new String();
        try
        {
            FileInputStream fin = openFileInput("config_provedor");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            dados = bufferedReader.readLine();

            fin.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        if (dados == null)
            return "";

        return dados;
    }





    @Override
    public void onStart() {
        super.onStart();

        // client is built only in onCreate's connected branch; the other branch finishes inside
        // onCreate, so onStart and onStop never run with client unset.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW, // TODO: escolha um nome para a ação.
                "TelaInicial Page", // TODO: Defina o nome dessa página.
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.avancartv.tv/http/host/path")
        );
        // Starts an App Indexing view action; onStop ends an identical Action on the same client
        // and then disconnects it.
        AppIndex.AppIndexApi.start(client, viewAction);

    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW, // TODO: escolha um nome para a ação.
                "TelaInicial Page", // TODO: Defina o nome dessa página.
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.avancartv.tv/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
}

/*
 * Stand-in for the operator's servers (203.0.113.10, 203.0.113.20, tvservice.example, tv-provider.example),
 * which can't be had here. One HTTP server on loopback, on a free port, that the JVM reaches as its HTTP proxy,
 * so that the app's URLs stay as they are and no request leaves this machine. It answers by the script's name,
 * whatever the host and folder, in the form that the app reads. Activation, cards and logins stay in force:
 * nothing is active until ativa(...) makes it so, and the trial check always answers "expirado".
 */
package operadora;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Operadora {

    /** The contact that the operator gives with each token. */
    public static final String CONTATO = "(11) 4000-1234";

    private final HttpServer servidor;
    private final Map<String, String> ativos = new ConcurrentHashMap<>(); // code or account -> its password
    private final Set<String> pendentes = ConcurrentHashMap.newKeySet();  // tokens issued, not yet active
    private final SecureRandom sorteio = new SecureRandom();
    private volatile String aviso = "";
    private volatile long demora; // how long the channel and provider lists take to come

    /** Starts the stand-in and points the JVM's HTTP proxy at it. */
    public static Operadora inicia() throws IOException {
        Operadora operadora = new Operadora();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(operadora.servidor.getAddress().getPort()));
        return operadora;
    }

    private Operadora() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atende);
        servidor.setExecutor(Executors.newCachedThreadPool());
        servidor.start();
    }

    /** The operator activates a token, a prepaid card or a CPF account (whose password is the code itself). */
    public void ativa(String codigo) {
        ativos.put(codigo, codigo);
        pendentes.remove(codigo);
    }

    /** The operator's current notice; "" for none. */
    public void avisa(String texto) {
        aviso = texto;
    }

    /** The channel and provider lists take this long to come, as on a slow network. */
    public void lenta(long milissegundos) {
        demora = milissegundos;
    }

    public void para() {
        servidor.stop(0);
    }

    private void atende(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        String resposta = responde(caminho.substring(caminho.lastIndexOf('/') + 1), parametros(troca.getRequestURI().getRawQuery()));
        byte[] corpo = resposta == null ? new byte[0] : resposta.getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(resposta == null ? 404 : 200, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private String responde(String script, Map<String, String> p) throws IOException {
        if (script.equals("get.php") || script.equals("provedor_control.php")) {
            try {
                Thread.sleep(demora);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        switch (script) {
            case "solicitaativacao.php":
                String token;
                do {
                    token = String.valueOf(100000 + sorteio.nextInt(900000));
                } while (ativos.containsKey(token) || !pendentes.add(token));
                return CONTATO + "|" + token;
            case "verificacodigoativacao_teste2.php":
                String codigo = p.getOrDefault("codigoativacao", "");
                return ativos.containsKey(codigo) ? "1|" + CONTATO : pendentes.contains(codigo) ? "0|" + CONTATO + "|" + codigo : "2";
            case "verificanotificacao.php":
                return aviso;
            case "validacodigocartao.php":
                return ativos.containsKey(p.getOrDefault("codigoCartao", "")) ? "1|Cartão ativado! Bom divertimento." : "0|Cartão inválido.";
            case "verificavalidade.php":
                return ativos.containsKey(p.getOrDefault("codigo", "")) ? "1|Cartão válido." : "0|Cartão expirado.";
            case "login_cliente.php":
                return conta(p.get("usuario"), p.get("senha")) ? "1" : "0";
            case "get.php":
                return conta(p.get("username"), p.get("password")) ? lista() : "";
            case "provedor_control.php":
                return new String(Files.readAllBytes(Paths.get("stubs/servidor/provedores.json")), StandardCharsets.UTF_8);
            case "degustacao_app.php":
                return "expirado";
            default:
                return null;
        }
    }

    private boolean conta(String usuario, String senha) {
        return usuario != null && senha != null && senha.equals(ativos.get(usuario));
    }

    /** The lineup (canais.txt: one channel a line, "name|stream URL") as an M3U list. */
    private static String lista() throws IOException {
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (String linha : Files.readAllLines(Paths.get("stubs/servidor/canais.txt"), StandardCharsets.UTF_8)) {
            String[] canal = linha.split("\\|");
            if (canal.length == 2) {
                m3u.append("#EXTINF:-1,").append(canal[0]).append('\n').append(canal[1]).append('\n');
            }
        }
        return m3u.toString();
    }

    private static Map<String, String> parametros(String consulta) {
        Map<String, String> p = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] nomeValor = par.split("=", 2);
                p.put(URLDecoder.decode(nomeValor[0], StandardCharsets.UTF_8),
                        nomeValor.length > 1 ? URLDecoder.decode(nomeValor[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }
}

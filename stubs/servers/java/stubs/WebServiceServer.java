/*
 * Stand-in for the app's web service (not the real service): an HTTP server on 127.0.0.1 under the
 * paths of WebServiceURLHelper, written from the app's callers. It keeps clients, rides and messages
 * in memory and computes every answer from them; the cars and fares come from stubs/frota.json.
 * Dispatch and drivers, which the app never calls, are its control interface (Java methods and
 * /controle/...): each change to a client's ride sends msg_event to the client's push channel.
 */
package stubs;

import br.com.a3b.pedeos.js.model.Avaliacao;
import br.com.a3b.pedeos.js.model.CadastroAvaliacaoRQ;
import br.com.a3b.pedeos.js.model.CadastroAvaliacaoRS;
import br.com.a3b.pedeos.js.model.CadastroClienteRQ;
import br.com.a3b.pedeos.js.model.CadastroClienteRS;
import br.com.a3b.pedeos.js.model.CancelaCorrida;
import br.com.a3b.pedeos.js.model.CancelaCorridaRQ;
import br.com.a3b.pedeos.js.model.CancelaCorridaRS;
import br.com.a3b.pedeos.js.model.Cancelamento;
import br.com.a3b.pedeos.js.model.Cliente;
import br.com.a3b.pedeos.js.model.ConsultaCorridaRS;
import br.com.a3b.pedeos.js.model.ConsultaPusher;
import br.com.a3b.pedeos.js.model.ConsultaUnidadePedidoRS;
import br.com.a3b.pedeos.js.model.Corrida;
import br.com.a3b.pedeos.js.model.CorridaRQ;
import br.com.a3b.pedeos.js.model.CorridaRS;
import br.com.a3b.pedeos.js.model.Endereco;
import br.com.a3b.pedeos.js.model.Erro;
import br.com.a3b.pedeos.js.model.LoginRS;
import br.com.a3b.pedeos.js.model.Mensagem;
import br.com.a3b.pedeos.js.model.MensagemRQ;
import br.com.a3b.pedeos.js.model.MensagemRS;
import br.com.a3b.pedeos.js.model.Notas;
import br.com.a3b.pedeos.js.model.Pagamento;
import br.com.a3b.pedeos.js.model.RecuperarSenhaRS;
import br.com.a3b.pedeos.js.model.SituacaoCorrida;
import br.com.a3b.pedeos.js.model.TipoPagamento;
import br.com.a3b.pedeos.js.model.Unidade;
import br.com.a3b.pedeos.js.model.UnidadesLivresRS;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServiceServer {

	/** Dates as PedidoService writes them; the app's plain Gson reads them back. */
	private final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss aaa").disableHtmlEscaping().create();
	private final int porta;
	private final PushServer push;
	private HttpServer server;
	private ExecutorService executor;

	/** Fares, pusherKey, pusherCloud and antecedencia from the data file. */
	private final LoginRS config;
	private final List<Unidade> unidades;
	/** By e-mail (lower case); senha is the md5 the app sent, token the last login's. */
	private final Map<String, Cliente> clientes = new HashMap<>();
	/** Every token given at login → the client's e-mail. */
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Corrida> corridas = new LinkedHashMap<>();
	/** os → the e-mail of the client who ordered the ride. */
	private final Map<String, String> donos = new HashMap<>();
	private final Map<String, Notas> notas = new HashMap<>();
	private final List<Mensagem> mensagens = new ArrayList<>();
	private long ultimoId;

	/** port 0 takes any free port; push may be null (no push events then). */
	public WebServiceServer(int port, PushServer push) {
		this.porta = port;
		this.push = push;
		try (Reader r = new InputStreamReader(WebServiceServer.class.getResourceAsStream("/stubs/frota.json"), StandardCharsets.UTF_8)) {
			JsonObject frota = JsonParser.parseReader(r).getAsJsonObject();
			config = gson.fromJson(frota, LoginRS.class);
			unidades = gson.fromJson(frota, UnidadesLivresRS.class).getUnidades();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", this::atender);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void atender(HttpExchange ex) throws IOException {
		int status = 200;
		Object resposta;
		try {
			String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			resposta = responder(ex.getRequestURI().getPath(), parametros(ex.getRequestURI().getQuery()), corpo,
					ex.getRequestHeaders().getFirst("token"));
			if (resposta == null) {
				status = 404;
				resposta = Collections.singletonMap("erro", new Erro(404, "Caminho desconhecido: " + ex.getRequestURI().getPath()));
			}
		} catch (RuntimeException e) {
			status = 400;
			resposta = Collections.singletonMap("erro", new Erro(400, String.valueOf(e.getMessage())));
		}
		byte[] bytes = gson.toJson(resposta).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object responder(String path, Map<String, String> q, String corpo, String token) {
		switch (path) {
		case "/cliente/incluir":
			return incluirCliente(gson.fromJson(corpo, CadastroClienteRQ.class).getCliente());
		case "/cliente/login":
			return login(q.get("email"), q.get("chave"));
		case "/cliente/recuperarSenha2":
			return recuperarSenha(q.get("email"), q.get("chave"));
		case "/corrida/incluir":
			return incluirCorrida(gson.fromJson(corpo, CorridaRQ.class));
		case "/corrida/consultar":
			return consultar(token, false);
		case "/corrida/consultarHistorico":
			return consultar(token, true);
		case "/corrida/consultarUnidade":
			return consultarUnidade(q.get("pedido"));
		case "/corrida/cancelar":
			return cancelar(gson.fromJson(corpo, CancelaCorridaRQ.class).getCancelaCorrida());
		case "/corrida/avaliar":
			return avaliar(gson.fromJson(corpo, CadastroAvaliacaoRQ.class).getAvaliacao());
		case "/corrida/buscarUnidadesLivres":
			return unidadesLivres();
		case "/mensagem/incluir":
			return incluirMensagem(gson.fromJson(corpo, MensagemRQ.class));
		case "/controle/atribuir":
			return atribuir(q.get("os"));
		case "/controle/mover":
			String status = q.get("status");
			return mover(q.get("numero"), q.get("lat"), q.get("lng"), status == null || status.isEmpty() ? null : Integer.valueOf(status));
		case "/controle/finalizar":
			return finalizar(q.get("os"), Double.parseDouble(q.get("valor")), TipoPagamento.valueOf(q.get("tipo")));
		case "/controle/corridas":
			return getCorridas();
		default:
			return null;
		}
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> m = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int i = par.indexOf('=');
				if (i > 0 && i < par.length() - 1) {
					m.put(par.substring(0, i), par.substring(i + 1));
				}
			}
		}
		return m;
	}

	// ---- the app's web service ----

	public synchronized CadastroClienteRS incluirCliente(Cliente cliente) {
		if (cliente == null || cliente.getEmail() == null || cliente.getSenha() == null) {
			return new CadastroClienteRS(new Erro(2001, "Cadastro incompleto"));
		}
		String email = cliente.getEmail().toLowerCase();
		if (clientes.containsKey(email)) {
			return new CadastroClienteRS(new Erro(2002, "E-mail já cadastrado: " + cliente.getEmail()));
		}
		cliente.setToken(null);
		clientes.put(email, cliente);
		return new CadastroClienteRS(new Erro(0, "Cliente cadastrado"));
	}

	public synchronized LoginRS login(String email, String chave) {
		LoginRS rs = new LoginRS();
		Cliente cliente = email == null ? null : clientes.get(email.toLowerCase());
		if (cliente == null || !cliente.getSenha().equals(chave)) {
			rs.setErro(new Erro(2003, "E-mail ou senha inválidos"));
			return rs;
		}
		cliente.setToken(UUID.randomUUID().toString().replace("-", ""));
		tokens.put(cliente.getToken(), email.toLowerCase());
		Cliente publico = new Cliente();
		publico.setToken(cliente.getToken());
		publico.setNome(cliente.getNome());
		publico.setSobreNome(cliente.getSobreNome());
		publico.setEmail(cliente.getEmail());
		publico.setTelefone(cliente.getTelefone());
		rs.setToken(cliente.getToken());
		rs.setCliente(publico);
		rs.setValores(config.getValores());
		rs.setPusherKey(config.getPusherKey());
		rs.setPusherCloud(config.getPusherCloud());
		rs.setAntecedencia(config.getAntecedencia());
		rs.setCorridaPendente(!corridasDe(email.toLowerCase(), false).isEmpty());
		rs.setErro(new Erro(0, "OK"));
		return rs;
	}

	public synchronized RecuperarSenhaRS recuperarSenha(String email, String chave) {
		Cliente cliente = email == null ? null : clientes.get(email.toLowerCase());
		if (cliente == null || chave == null) {
			return new RecuperarSenhaRS(new Erro(2004, "E-mail não cadastrado: " + email));
		}
		cliente.setSenha(chave);
		return new RecuperarSenhaRS(new Erro(0, "Senha alterada"));
	}

	public synchronized CorridaRS incluirCorrida(CorridaRQ rq) {
		String email = rq == null ? null : tokens.get(rq.getToken());
		if (email == null) {
			return new CorridaRS(new Erro(1001, "Sessão inválida, entre novamente"));
		}
		Corrida corrida = rq.getCorrida();
		if (corrida == null || corrida.getOrigem() == null) {
			return new CorridaRS(new Erro(3002, "Pedido sem origem"));
		}
		corrida.setId(++ultimoId);
		corrida.setOs(String.valueOf(100000 + ultimoId));
		if (corrida.getStatus() == null) {
			corrida.setStatus(SituacaoCorrida.N);
		}
		corrida.setAvaliada(false);
		corridas.put(corrida.getOs(), corrida);
		donos.put(corrida.getOs(), email);
		return new CorridaRS(new Erro(0, "Pedido " + corrida.getOs() + " registrado"));
	}

	/** The token's client's open rides, or its finished ones (historico). */
	public synchronized ConsultaCorridaRS consultar(String token, boolean historico) {
		String email = token == null ? null : tokens.get(token);
		if (email == null) {
			return new ConsultaCorridaRS(new ArrayList<Corrida>(), new Erro(1001, "Sessão inválida, entre novamente"));
		}
		return new ConsultaCorridaRS(corridasDe(email, historico), new Erro(0, "OK"));
	}

	public synchronized ConsultaUnidadePedidoRS consultarUnidade(String pedido) {
		Corrida corrida = porId(pedido);
		if (corrida == null) {
			return new ConsultaUnidadePedidoRS(null, new Erro(3001, "Pedido não encontrado: " + pedido));
		}
		if (corrida.getUnidade() == null) {
			return new ConsultaUnidadePedidoRS(null, new Erro(3005, "Pedido ainda sem carro"));
		}
		return new ConsultaUnidadePedidoRS(corrida.getUnidade(), new Erro(0, "OK"));
	}

	public synchronized CancelaCorridaRS cancelar(CancelaCorrida cancela) {
		Corrida corrida = cancela == null ? null : corridas.get(cancela.getOs());
		if (corrida == null || !aberta(corrida)) {
			return new CancelaCorridaRS(new Erro(3003, "Pedido desconhecido ou encerrado: " + (cancela == null ? null : cancela.getOs())));
		}
		Cancelamento cancelamento = cancela.getCancelamento() == null ? new Cancelamento() : cancela.getCancelamento();
		cancelamento.setDataHoraCancelamento(new Timestamp(System.currentTimeMillis()));
		corrida.setCancelamento(cancelamento);
		corrida.setStatus(SituacaoCorrida.C);
		return new CancelaCorridaRS(new Erro(0, "Pedido " + corrida.getOs() + " cancelado"));
	}

	/** By os, else by id; the ride must be finished and not yet rated. */
	public synchronized CadastroAvaliacaoRS avaliar(Avaliacao avaliacao) {
		Corrida corrida = avaliacao == null ? null
				: avaliacao.getOs() != null ? corridas.get(avaliacao.getOs()) : porId(String.valueOf(avaliacao.getId()));
		if (corrida == null || corrida.getStatus() != SituacaoCorrida.P) {
			return new CadastroAvaliacaoRS(new Erro(3004, "Pedido não encontrado ou não finalizado"));
		}
		if (Boolean.TRUE.equals(corrida.getAvaliada())) {
			return new CadastroAvaliacaoRS(new Erro(3006, "Pedido já avaliado"));
		}
		Notas n = avaliacao.getNotas() == null ? new Notas() : avaliacao.getNotas();
		notas.put(corrida.getOs(), n);
		corrida.setNota(Math.round((n.getCarro() + n.getMotorista()) / 2));
		corrida.setAvaliada(true);
		return new CadastroAvaliacaoRS(new Erro(0, "Avaliação registrada"));
	}

	/** The cars with no open ride. */
	public synchronized UnidadesLivresRS unidadesLivres() {
		List<Unidade> livres = new ArrayList<>(unidades);
		for (Corrida corrida : corridas.values()) {
			if (aberta(corrida)) {
				livres.remove(corrida.getUnidade());
			}
		}
		return new UnidadesLivresRS(livres, new Erro(0, "OK"));
	}

	/** Stores the message for the car that vtr names, and prints it. */
	public synchronized MensagemRS incluirMensagem(MensagemRQ rq) {
		if (rq == null || tokens.get(rq.getToken()) == null) {
			return new MensagemRS(new Erro(1001, "Sessão inválida, entre novamente"));
		}
		Mensagem mensagem = rq.getMensagem();
		Unidade unidade = null;
		for (Unidade u : unidades) {
			if (mensagem != null && mensagem.getVtr() != null && mensagem.getVtr().matches("\\d+")
					&& u.getMdt().equals(Integer.valueOf(mensagem.getVtr()))) {
				unidade = u;
			}
		}
		if (unidade == null) {
			return new MensagemRS(new Erro(4001, "Carro não encontrado: " + (mensagem == null ? null : mensagem.getVtr())));
		}
		mensagens.add(mensagem);
		System.out.println("[mensagem para o carro " + mensagem.getVtr() + " de " + mensagem.getUsuario() + "] " + mensagem.getTexto());
		return new MensagemRS(new Erro(0, "Mensagem enviada ao carro " + mensagem.getVtr()));
	}

	// ---- control interface: dispatch and drivers ----

	/** Gives an open ride the free car nearest its origin (ride status S). */
	public synchronized Corrida atribuir(String os) {
		Corrida corrida = corridaAberta(os);
		if (corrida.getUnidade() != null) {
			throw new IllegalStateException("Pedido " + os + " já tem carro");
		}
		List<Unidade> livres = unidadesLivres().getUnidades();
		if (livres.isEmpty()) {
			throw new IllegalStateException("Nenhum carro livre");
		}
		Endereco origem = corrida.getOrigem();
		Unidade unidade = Collections.min(livres, Comparator.comparingDouble(u -> distancia(u, origem)));
		corrida.setUnidade(unidade);
		corrida.setStatus(SituacaoCorrida.S);
		corrida.setDataHoraAtendido(new Timestamp(System.currentTimeMillis()));
		avisar(corrida, "MOTORISTA A CAMINHO - CARRO " + unidade.getNumero() + " PLACA " + unidade.getPlaca());
		return corrida;
	}

	/** Moves a car (lat/lng null: stays) and sets its status (null: unchanged); a move or a new status is sent to its ride's client. */
	public synchronized Unidade mover(String numero, String lat, String lng, Integer status) {
		String aviso = null;
		Unidade unidade = null;
		for (Unidade u : unidades) {
			if (u.getNumero().equals(numero)) {
				unidade = u;
			}
		}
		if (unidade == null) {
			throw new IllegalArgumentException("Carro desconhecido: " + numero);
		}
		if (lat != null && lng != null) {
			// refuses a position that is not two numbers before storing it
			Double.parseDouble(lat);
			Double.parseDouble(lng);
			unidade.setLatitude(lat);
			unidade.setLongitude(lng);
			aviso = "CARRO " + numero + " - POSICAO " + lat + ", " + lng;
		}
		if (status != null && !status.equals(unidade.getStatus())) {
			unidade.setStatus(status);
			aviso = "CARRO " + numero + " - SITUACAO " + status;
		}
		if (aviso != null) {
			for (Corrida corrida : corridas.values()) {
				if (aberta(corrida) && corrida.getUnidade() == unidade) {
					avisar(corrida, aviso);
				}
			}
		}
		return unidade;
	}

	/** Finishes a ride that has a car, with its payment (ride status P). */
	public synchronized Corrida finalizar(String os, double valor, TipoPagamento tipo) {
		Corrida corrida = corridaAberta(os);
		if (corrida.getUnidade() == null) {
			throw new IllegalStateException("Pedido " + os + " ainda sem carro");
		}
		Pagamento pagamento = new Pagamento();
		pagamento.setValor(valor);
		pagamento.setTipo(tipo);
		corrida.setPagamento(pagamento);
		corrida.setStatus(SituacaoCorrida.P);
		corrida.setDataHoraFinaliza(new Timestamp(System.currentTimeMillis()));
		avisar(corrida, "CORRIDA FINALIZADA - R$ " + String.format("%.2f", valor) + " " + tipo.name());
		return corrida;
	}

	// ---- state, for tests ----

	public synchronized List<Corrida> getCorridas() {
		return new ArrayList<>(corridas.values());
	}

	public synchronized Corrida getCorrida(String os) {
		return corridas.get(os);
	}

	public synchronized List<Mensagem> getMensagens() {
		return new ArrayList<>(mensagens);
	}

	public synchronized Notas getNotas(String os) {
		return notas.get(os);
	}

	// ---- helpers ----

	private static boolean aberta(Corrida corrida) {
		return corrida.getStatus() != SituacaoCorrida.C && corrida.getStatus() != SituacaoCorrida.P;
	}

	private Corrida corridaAberta(String os) {
		Corrida corrida = corridas.get(os);
		if (corrida == null || !aberta(corrida)) {
			throw new IllegalArgumentException("Pedido desconhecido ou encerrado: " + os);
		}
		return corrida;
	}

	private Corrida porId(String id) {
		for (Corrida corrida : corridas.values()) {
			if (String.valueOf(corrida.getId()).equals(id)) {
				return corrida;
			}
		}
		return null;
	}

	private List<Corrida> corridasDe(String email, boolean finalizadas) {
		List<Corrida> lista = new ArrayList<>();
		for (Corrida corrida : corridas.values()) {
			if (email.equals(donos.get(corrida.getOs()))
					&& (finalizadas ? corrida.getStatus() == SituacaoCorrida.P : aberta(corrida))) {
				lista.add(corrida);
			}
		}
		return lista;
	}

	/** Squared degrees from the car to the origin's "lat;lng" (0 when the origin has no point). */
	private static double distancia(Unidade unidade, Endereco origem) {
		if (origem.getLatLngCompleta() == null) {
			return 0;
		}
		String[] ponto = origem.getLatLngCompleta().split(";");
		double dLat = Double.parseDouble(ponto[0]) - Double.parseDouble(unidade.getLatitude());
		double dLng = Double.parseDouble(ponto[1]) - Double.parseDouble(unidade.getLongitude());
		return dLat * dLat + dLng * dLng;
	}

	/** msg_event {pedido, message, name} to the channel named by the ride's client's token. */
	private void avisar(Corrida corrida, String mensagem) {
		if (push == null) {
			return;
		}
		ConsultaPusher aviso = new ConsultaPusher();
		aviso.setPedido(corrida.getOs());
		aviso.setMessage(mensagem);
		aviso.setName(corrida.getUnidade().getNomeAssociado());
		push.enviar(clientes.get(donos.get(corrida.getOs())).getToken(), "msg_event", gson.toJson(aviso));
	}
}

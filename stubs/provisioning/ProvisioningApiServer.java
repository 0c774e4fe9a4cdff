/*
 * Stand-in for the card issuer's provisioning API that addCard POSTs to (not to be had here): a
 * small HTTP server on 127.0.0.1 that holds one card. To a POST with device_id, device_type,
 * wallet_account_id and provisioning_app_version it answers the card's push_tokenize_request_data,
 * its opaque payment card computed from the card and the request; to a request lacking a field,
 * status 400.
 */
package provisioning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisioningApiServer implements AutoCloseable {
  private final HttpServer server;
  private final JSONObject card;

  /**
   * @param card the card it holds: pan, network, token_service_provider, display_name and a
   *             user_address object.
   */
  public ProvisioningApiServer(JSONObject card) throws IOException {
    this.card = card;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/push-provisioning";
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String pan = card.getString("pan");
      JSONObject opaque = new JSONObject()
          .put("pan", pan)
          .put("device_id", request.getString("device_id"))
          .put("device_type", request.getString("device_type"))
          .put("wallet_account_id", request.getString("wallet_account_id"))
          .put("provisioning_app_version", request.getString("provisioning_app_version"));
      JSONObject data = new JSONObject()
          .put("opaque_payment_card", Base64.getEncoder().encodeToString(opaque.toString().getBytes(StandardCharsets.UTF_8)))
          .put("network", card.getString("network"))
          .put("token_service_provider", card.getString("token_service_provider"))
          .put("display_name", card.getString("display_name"))
          .put("last_digits", pan.substring(pan.length() - 4))
          .put("user_address", card.getJSONObject("user_address"));
      respond(exchange, 200, new JSONObject().put("push_tokenize_request_data", data).toString());
    } catch (JSONException e) {
      respond(exchange, 400, "{\"error\":" + JSONObject.quote(e.getMessage()) + "}");
    }
  }

  private static void respond(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}

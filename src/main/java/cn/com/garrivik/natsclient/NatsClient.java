/*
 * Wraps one NATS connection for the app and offers two paths. Static request calls build a
 * NatsRequest and hand it to the NatsExecutor singleton along with a Config. Instance calls
 * publish, subscribe or unsubscribe over the connection that connect opened. connect starts an
 * asynchronous connection. Its ConnectionListener stores the connection and a dispatcher on
 * CONNECTED and clears them on CLOSED. While they are absent or the status is not CONNECTED, every
 * instance call reports the busy error to its callback instead of acting.
 */
package cn.com.garrivik.natsclient;

import android.os.Build;

import cn.com.garrivik.natsclient.message.NatsRequest;
import cn.com.garrivik.natsclient.message.RequestCallback;
import cn.com.garrivik.natsclient.message.RequestMessage;
import cn.com.garrivik.sdk.core.exception.AbException;
import cn.com.garrivik.sdk.core.log.AbLogger;
import cn.com.garrivik.sdk.core.utils.GsonUtil;

import app.nats.MessageHandler;
import app.nats.request.NatsExecutor;
import app.nats.status.BusyMessage;

import io.nats.client.Connection;
import io.nats.client.ConnectionListener;
import io.nats.client.Consumer;
import io.nats.client.Dispatcher;
import io.nats.client.ErrorListener;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class NatsClient {

	/**
	 * Static, so it is shared by every instance. It is written by setConfig and by connect, and
	 * read by request and requestWithoutReplay, which pass null to the executor if neither has
	 * run.
	 */
	public static Config sharedConfig;
	/**
	 * Set to null by the CLOSED handler, so after a close it gets no more events until setListener
	 * is called again.
	 */
	public NatsClientListener listener;
	/**
	 * Both this and connection are set on the CONNECTED event and cleared on CLOSED; null means no
	 * usable connection yet or any more.
	 */
	public Dispatcher dispatcher;
	public Connection connection;

	public NatsClient(NatsClientListener listener){
		this.listener = listener;
	}


	public static void request(String requestID, String subject, String replySubject, RequestMessage message, RequestCallback callback){
		NatsRequest request = new NatsRequest(requestID, message, replySubject, callback);
		NatsExecutor.getInstance().submit(sharedConfig, subject, request);
	}
	/**
	 * Uses the given config for this call only and leaves sharedConfig untouched.
	 */
	public static void requestWithConfig(Config config, String requestID, String subject, String replySubject, RequestMessage message, RequestCallback callback){
		NatsRequest request = new NatsRequest(requestID, message, replySubject, callback);
		NatsExecutor.getInstance().submit(config, subject, request);
	}


	/**
	 * The body is the same as request: it builds a NatsRequest and submits it with sharedConfig.
	 */
	public static void requestWithoutReplay(String requestID, String subject, String replySubject, RequestMessage message, RequestCallback callback){
		NatsRequest request = new NatsRequest(requestID, message, replySubject, callback);
		NatsExecutor.getInstance().submit(sharedConfig, subject, request);
	}

	public static void setConfig(Config config){
		sharedConfig = config;
	}

	public void connect(Config config){
		// Written before connecting, so static requests made afterwards use the same server
		// settings as this connection.
		sharedConfig = config;
		Options options = new Options.Builder().server(config.url)
				.userInfo(config.userName, config.pwd)
				.maxReconnects(config.maxRetryTime)
				.connectionListener(new ConnectionListener() {
					@Override
					public void connectionEvent(Connection connection, Events event) {
						// The dispatcher routes incoming messages to a MessageHandler that holds
						// this client; subscribe and unsubscribe depend on it being set here.
						if(event== Events.CONNECTED){
							NatsClient.this.connection = connection;
							dispatcher = connection.createDispatcher(new MessageHandler(NatsClient.this));
							if(listener != null){
								listener.onConnected();
							}
						}else if(event==Events.CLOSED){
							// The listener is told before it is cleared two lines below; if the
							// order were swapped, the close would never reach it.
							if(listener != null){
								listener.onDisConnected();
							}
							listener = null;
							dispatcher = null;
							NatsClient.this.connection = null;
						}
					}
				}).errorListener(new ErrorListener() {
					@Override
					public void errorOccurred(Connection connection, String error) {
						// Both error paths close the connection without a callback and then report
						// a disconnect, so any NATS error or exception ends the session.
						disconnect(null);
						if (listener != null) {
							listener.onDisConnected();
						}
						AbLogger.d(error);
					}

					@Override
					public void exceptionOccurred(Connection connection, Exception e) {
						disconnect(null);
						if (listener != null) {
							listener.onDisConnected();
						}
						AbLogger.d(e);
					}

					@Override
					public void slowConsumerDetected(Connection connection, Consumer consumer) {
						// A slow consumer is only logged; the connection stays open.
						AbLogger.d(consumer);
					}
				})
				.build();
		try {
			// With the second argument true, a failed first connect is retried in the background;
			// the outcome arrives only through the connection listener events above.
			Nats.connectAsynchronously(options, true);
		} catch (InterruptedException e) {
			AbLogger.d(e);
			// Only an interrupt while starting lands here, and it is reported as a disconnect.
			listener.onDisConnected();
		}
	}

	public void disconnect(RequestCallback callback){
		// An absent or already closed connection gets the busy error, as sendMessage does.
		if (connection == null || connection.getStatus() == Connection.Status.CLOSED) {
			if (callback != null) {
				callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
			}
			return;
		}

		try {
			// The dispatcher is closed before the connection; success is reported as the string
			// "true".
			connection.closeDispatcher(dispatcher);
			connection.close();
			if(callback!=null){
				callback.onSuccess(Boolean.toString(true));
			}
		} catch (InterruptedException e) {
			if(callback!=null){
				// The error code is the exception's hashCode, so it differs from one failure to
				// the next and is not a fixed code.
				callback.onError(new AbException(e.hashCode(), e.getLocalizedMessage(), null));
			}
		} catch (IllegalStateException ex){
			ex.printStackTrace();
			if(callback!=null){
				callback.onError(new AbException(ex.hashCode(), ex.getLocalizedMessage(), null));
			}
		} catch (IllegalArgumentException e){
			e.printStackTrace();
			if (callback != null) {
				callback.onError(new AbException(e.hashCode(), e.getLocalizedMessage(), null));
			}
		}
	}

	public void ping(String requestID, String subject, String replySubject, RequestMessage message, RequestCallback callback){
		// Needs the dispatcher as well as a CONNECTED connection. The message is serialized to
		// JSON and published directly, and the callback here is only passed into the NatsRequest.
		if(connection!=null && dispatcher!=null && connection.getStatus()==Connection.Status.CONNECTED){
			NatsRequest request = new NatsRequest(requestID, message, replySubject, callback);
			request.genRequest();
			// StandardCharsets is used from API 19 (KITKAT); older devices look up UTF-8 by name.
			// Both branches produce the same bytes.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
				connection.publish(subject, GsonUtil.toJson(message).getBytes(StandardCharsets.UTF_8));
			}else {
				connection.publish(subject, GsonUtil.toJson(message).getBytes(Charset.forName("UTF-8")));
			}
		}else{
			if (callback != null) {
				callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
			}
		}
	}


	public void sendMessage(String subject, String message, RequestCallback callback){
		if(connection!=null && connection.getStatus()==Connection.Status.CONNECTED){
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
				connection.publish(subject, message.getBytes(StandardCharsets.UTF_8));
			}else{
				connection.publish(subject, message.getBytes(Charset.forName("UTF-8")));
			}
			// Success means publish returned, not that any subscriber got the message.
			if(callback!=null){
				callback.onSuccess(Boolean.toString(true));
			}
		}else{
			if (callback != null) {
				callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
			}
		}
	}


	public void setListener(NatsClientListener listener){
		this.listener = listener;
	}

	public void subscribe(String subject, RequestCallback callback){
		Dispatcher dispatcher = this.dispatcher; // the CLOSED event may clear the field meanwhile
		if(connection!=null && dispatcher!=null && connection.getStatus()==Connection.Status.CONNECTED){
			// Locks the local copy, so concurrent subscribe and unsubscribe calls from this class
			// on one dispatcher run one at a time.
			synchronized (dispatcher) {
				dispatcher.subscribe(subject);
			}
			if(callback!=null){
				callback.onSuccess(Boolean.toString(true));
			}
		}else{
			if (callback != null) {
				callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
			}
		}
	}

	public void unsubscribe(String subject, RequestCallback callback){
		Dispatcher dispatcher = this.dispatcher; // the CLOSED event may clear the field meanwhile
		// Mirrors subscribe: same checks, same lock, same callback results.
		if(connection!=null && dispatcher!=null && connection.getStatus()==Connection.Status.CONNECTED){
			synchronized (dispatcher) {
				dispatcher.unsubscribe(subject);
			}
			if(callback!=null){
				callback.onSuccess(Boolean.toString(true));
			}
		}else{
			if (callback != null) {
				callback.onError(new AbException(-1, BusyMessage.getBusyMessage(), null));
			}
		}
	}
}

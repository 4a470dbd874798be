/*
 * Runs HTTP/1.x requests over a raw socket using two worker threads. connect opens a plain or TLS
 * socket, starts a send thread and a receive thread, and queues the first request. The send thread
 * takes requests from requestQueue, writes them and sets dataPending. The receive thread then
 * parses the status line, headers and body with the static readers here and reports to the
 * listener. Both threads share the socket, the two atomic flags, the lists and the handler stream
 * fields, so connect must finish replacing socket before the threads start. disconnect interrupts
 * both threads and closes the socket, and awaitClosed polls until that has happened.
 */
package de.solnotia.aval.http;

import android.util.Log;

import de.solnotia.logging.IntParser;
import de.solnotia.logging.Log2;
import de.solnotia.logging.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnection {

	private static final String TAG = "g";
    Socket socket;
    ReceiveStream receiveStream;
    SendStream sendStream;
    HttpListener listener;
    InputStreamHandler inputHandler;
    OutputStreamHandler outputHandler;
    /**
     * True while NextRequestTask rebuilds the connection, so awaitClosed keeps waiting even though
     * the old socket is already closed.
     */
    AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Set by the send thread after writing a request; the receive thread clears it and only then
     * starts reading a response.
     */
    AtomicBoolean dataPending = new AtomicBoolean(false);
    /**
     * Requests waiting for the send thread, filled by connect and by authentication retries on a
     * socket that stays open.
     */
    Queue requestQueue = new ConcurrentLinkedQueue();
    /**
     * Every request the send thread has written; the receive thread takes the last one as the
     * request to retry with credentials.
     */
    List sentRequests = Collections.synchronizedList(new ArrayList());
    /**
     * Responses added by the receive thread once their headers are parsed.
     */
    List receivedResponses = Collections.synchronizedList(new ArrayList());
    private Thread sendThread;
    private Thread receiveThread;
    /**
     * Passed to Socket.connect, where 0 means wait without limit.
     */
    private int connectTimeout = 0;
    /**
     * 0 disables the read timeout, so reads block until data or end of stream arrives.
     */
    private int socketTimeout = 0;
    private boolean tcpNoDelay = true;

    /**
     * Reads line by line until a line contains "HTTP/", then returns a new Response seeded with
     * line.suffixFrom(pattern). Lines without the marker are dropped, with a 10 ms pause between
     * lines; end of stream returns null.
     */
    Response readResponseStart(InputStream stream)  throws HttpException, IOException, InterruptedException {
        byte[] pattern = "HTTP/".getBytes();

        while (true) {
            int read  = -1;
            ByteSequence line = new ByteSequence();

            // A line ends only at CRLF; a lone LF does not end it.
            while ((read = stream.read()) >= 0) {
                line.append((byte) read);

                if (line.endsWith(ByteSequence.CRLF)) {
                    new StringBuilder().append(Log2.prefix()).append("crlf reached");
                    break;
                }
            }

            // Only end of stream leaves the inner loop without a CRLF, so a negative read means
            // the peer closed before any status line arrived.
            if (read < 0) {
                new StringBuilder().append(Log2.prefix()).append("stream is on end");
                return null;
            }

            new StringBuilder().append(Log2.prefix()).append("read line");
            if (line.contains(pattern)) {
                new StringBuilder().append(Log2.prefix()).append("line contains http start");
                ByteSequence httpStarted = line.suffixFrom(pattern);
                Response response = new Response();
                response.append(httpStarted.toByteArray());
                return response;
            } else {
            	new StringBuilder().append(Log2.prefix()).append("line doesn't contains http start");
            }

            Thread.sleep(10);
        }
    }

    /**
     * Hands the stream to template.feed one byte at a time until feed returns true, then returns
     * the same object. A null template, or end of stream first, gives null.
     */
    static Response readResponseHeaders(InputStream stream, Response template)
            throws HttpException, IOException {
        if (template == null) {
            return null;
        }

        Response response = template;

        while (true) {
            int read = stream.read();

            if (read < 0) {
                return null;
            }

            if (response.feed((byte) read)) {
                return response;
            }
        }
    }

    void notifyResponse(Response response) {
        if (listener != null) {
        	Log2.prefix(); listener.onResponse(response);
        }
    }

    void notifyError(IOException exception) {
        if (listener != null) {
        	Log2.prefix();  listener.onError(exception);
        }
    }

    /**
     * Skips the calling thread, so a worker that runs disconnect does not set its own interrupt
     * flag.
     */
    private static void interruptOther(Thread thread) {
        if (thread != null && Thread.currentThread() != thread) {
            thread.interrupt();
        }
    }

    private static void setThreadName(Thread t, String format) {
        if (t == null) {
            return;
        }

        t.setName(String.format("%s:%s", TAG, format));
    }

    /**
     * Fresh Thread objects are created on each call because a Thread can be started only once.
     */
    private synchronized void startThreads(URI uri) {
        createThreads();
        setThreadName(sendThread, String.format("send[%s]", StringHelper.toStringOrEmpty(uri)));
        setThreadName(receiveThread, String.format("receive[%s]", StringHelper.toStringOrEmpty(uri)));
        sendThread.start();
        receiveThread.start();
    }

    void enqueueRequest(Request request) {
        requestQueue.add(request);
    }

    /**
     * Each size line is read up to CRLF, trimmed and parsed as hex, so "1a\r\n" gives 26. Exactly
     * that many data bytes are then appended to response. A size of 0 or less ends the loop, and
     * nothing after the last size line is read.
     */
    static void readChunked(InputStream stream, Response response) throws HttpException, IOException, InterruptedException {
        IntParser.parse(response.getContentLength(), 0);
        boolean reading = true;

        while (reading) {
            int read;
            ByteSequence chb = new ByteSequence();

            while ((read = stream.read()) >= 0) {
                chb.append((byte) read);
                if (chb.contains(ByteSequence.CRLF)) {
                    break;
                }
            }

            int cnt = IntParser.parse(chb.toString().trim(), 16, 0);

            if (cnt <= 0) {
                reading = false;
            } else {
                ByteSequence body = new ByteSequence();

                // Reads byte by byte until cnt bytes are collected; if the stream ends first, the
                // partial chunk is not appended.
                while ((read = stream.read()) >= 0) {
                    body.append((byte) read);

                    if (body.size() >= cnt) {
                        byte[] bytes = body.toByteArray();
                        response.append(bytes);
                        // skip the CRLF that ends the chunk data
                        stream.skip(ByteSequence.CRLF.length);
                        break;
                    }
                }

                Thread.sleep(20);
            }
        }
    }

    /**
     * With a Content-Length, each read is capped at the bytes still missing: for a length of 1500
     * it reads 1024, then 476, and returns. Without a Content-Length it appends until read returns
     * end of stream or 0.
     */
    static void readBody(InputStream stream, Response response) throws HttpException, IOException, InterruptedException {
        String contentLength = response.getContentLength();
        int read = 0;
        int received = 0;
        int len = IntParser.parse(contentLength, 0);
        // The buffer shrinks to the declared length when that is under 1024, so a length of 300
        // gives a 300-byte buffer.
        int bufferSize = response.hasContentLength() && len < 1024 ? len : 1024;
        byte[] buffer = new byte[bufferSize];

        while ((read = stream.read(buffer, 0,
                response.hasContentLength() ? Math.min(bufferSize, len - received) : bufferSize)) > 0) {
            byte[] bytes = Arrays.copyOf(buffer, read);
            received += read;
            response.append(bytes);

            // If a Content-Length parses to 0, the first read already meets this test, so only one
            // buffer is read. Without Content-Length, reading runs until the stream ends.
            if (response.hasContentLength() && received >= len) {
                return;
            }

            Thread.sleep(50);
        }
    }

    final boolean hasInputHandler() {
        return inputHandler != null;
    }

    private synchronized void createThreads() {
        sendThread = new Thread(new SendTask(this));
        receiveThread = new Thread(new ReceiveTask(this));
    }

    /**
     * Replaces any earlier socket with a new, unconnected one; closeSocket closes the old one only
     * if it had connected.
     */
    private synchronized void createSocket2() {
        if (socket != null) {
            closeSocket();
            socket = null;
        }

        socket = new Socket();
    }

    /**
     * Close failures are logged or dropped instead of thrown, so callers such as disconnect need
     * no handling.
     */
    final synchronized void closeSocket() {
        try {
            if (socket.isConnected()) {
                socket.close();
            }
        } catch (IOException ex) {
            Log.w(TAG, Log2.prefix() + ex.getMessage());
        } catch (Exception e) {
        	new StringBuilder().append(Log2.prefix()).append(e.getMessage());
        }
    }

    private void interruptThreads() {
        interruptOther(sendThread);
        interruptOther(receiveThread);
    }

    /**
     * Waits until the send and receive threads have ended, the caller excepted: a retry's new
     * socket must not be closed by the old threads as they exit.
     */
    final void awaitThreads() {
        for (Thread thread : new Thread[] {sendThread, receiveThread}) {
            try {
                if (thread != null && thread != Thread.currentThread()) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Lets the send thread decide, after a SocketException, whether a response can still be read:
     * true when the input side is not shut down and getInputStream succeeds.
     */
    final boolean isInputOpen() {
        InputStream in = null;

        try {
            in = socket.getInputStream();
        } catch (IOException ex) {
        	new StringBuilder().append(Log2.prefix()).append("inputstream is closed");
        }

        return !socket.isInputShutdown() && in != null;
    }

    /**
     * Polls every 50 ms until the socket is closed or was never connected, and no NextRequestTask
     * reconnect is running. An interrupt of the waiter disconnects before the exception is
     * rethrown.
     */
    public final void awaitClosed() throws InterruptedException {
        try {
            while ((socket.isConnected() && !socket.isClosed()) || sending.get()) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            disconnect();
            throw e;
        }
    }

    public final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public final void setListener(HttpListener listener) {
        this.listener = listener;
    }

    public final void setInputHandler(InputStreamHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    public final void setOutputHandler(OutputStreamHandler outputHandler) {
        this.outputHandler = outputHandler;
    }

    /**
     * Takes the URI and scheme from a copy but queues the original request, after
     * updateContentLength. The port is 443 or 80 unless the URI gives one. For HTTPS the connected
     * plain socket is wrapped in a client-mode SSLSocket, the handshake runs, and the host name is
     * checked with the default HttpsURLConnection verifier. Any failure is logged and returns
     * false before any thread starts.
     */
    public final boolean connect(Request request) {
        Request requestA = request.copyRequest();
        URI uri = requestA.getUri();
        createSocket2();
        boolean https = requestA.isHttps();
        int port = https?443:80;

        if (uri.getPort() > 0) {
            port = uri.getPort();
        }

        request.updateContentLength();
        String.format("connect to http socket with url=%s", uri);

        try {
            InetSocketAddress addr = new InetSocketAddress(uri.getHost(), port);
            socket.connect(addr, this.connectTimeout);
            socket.setSoTimeout(this.socketTimeout);

            if (https) {
                SSLSocketFactory f = (SSLSocketFactory) SSLSocketFactory.getDefault();
                String host = uri.getHost();
                SSLSocket enhancedSocket = (SSLSocket) f.createSocket(
                socket, host, this.socket.getPort(), true);
                enhancedSocket.setUseClientMode(true);
                enhancedSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, enhancedSocket.getSession())) {
                    enhancedSocket.close();
                    throw new SSLPeerUnverifiedException("hostname not verified: " + host);
                }
                // Set again on the TLS socket, because reads now go through it.
                enhancedSocket.setSoTimeout(socketTimeout);
                socket = enhancedSocket;
            }

            socket.setTcpNoDelay(tcpNoDelay);
        } catch (Exception ex) {
            Log.w(TAG, "ERROR: " + ex.getMessage(), ex);
            return false;
        }

        // The threads start before the request is queued; the send thread polls the queue, so it
        // picks the request up on its next pass.
        startThreads(uri);
        enqueueRequest(request);
        return true;
    }

    /**
     * Interrupts first so the loops see the flag, then closes the socket to end blocked reads,
     * which an interrupt alone does not unblock.
     */
    public final void disconnect() {
        interruptThreads();
        closeSocket();
    }

    public final void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
}

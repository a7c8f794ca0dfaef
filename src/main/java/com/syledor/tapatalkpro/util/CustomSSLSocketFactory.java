/*
 * Wraps a TLS socket factory whose SSLContext uses CustomTrustManager, and passes every socket it
 * creates through enableTls before returning it. Each createSocket overload delegates first and
 * then enables TLS, so no creation path skips the protocol change. Cipher suites come from the
 * delegate unchanged.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory for forum servers: sockets have every TLS version the platform supports
 * switched on (older devices leave TLS 1.1/1.2 off by default, and some forums offer nothing
 * else). Trust is checked by CustomTrustManager.
 */
public final class CustomSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public CustomSSLSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave those to the platform defaults. Only
        // trust is customised.
        context.init(null, new TrustManager[]{new CustomTrustManager()}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<String>();
            // Keeps only protocols whose names start with "TLS". For example, supported [SSLv3,
            // TLSv1, TLSv1.2] enables [TLSv1, TLSv1.2] and drops SSLv3.
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.startsWith("TLS")) enabled.add(protocol);
            }
            // When no TLS protocol is supported, the socket keeps its own defaults rather than
            // being given an empty list.
            if (!enabled.isEmpty()) sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
        }
        // Sockets that are not SSLSockets come back unchanged.
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket, and that socket gets the same
        // TLS protocols.
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}

/*
 * HTTP verbs for HttpAsync, whose name() becomes the request method.
 */
package http;

public class Api {
	public enum Method { POST }
}

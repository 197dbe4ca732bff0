/*
 * Holds app-wide flags, a name-validation pattern, number formats, currency symbols and a set of
 * network error class names. The map and set are filled once in the static initializer when the
 * class loads. The flags that are not final are global mutable state that any code may switch at
 * runtime.
 */
package com.fenletix.android.device;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Constants
{
	public static boolean enabled = false;
	public static boolean verbose = false;
	public static boolean debug = false;
	public static boolean trace = true;
	public final static boolean release = false;
	public final static boolean unsafe = false;
	public static boolean strict = true;
	
	/**
	 * Matches a non-empty name without whitespace or any of the characters ?#%+&.!;|,{}()[]
	 */
	public static final Pattern VALID_NAME_PATTERN =
		Pattern.compile("^[^\\s?#%+&.!;|,\\{\\}\\(\\)\\[\\]]+$");
	
	/**
	 * Always prints two decimals, for example 3.5 becomes 3.50.
	 */
	public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");
	/**
	 * Groups thousands and keeps at most one decimal, for example 1234.56 becomes 1,234.6 and
	 * 1234.0 becomes 1,234.
	 */
	public static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#,###.#");
	/**
	 * Groups thousands with no decimals, for example 1234567 becomes 1,234,567.
	 */
	public static final DecimalFormat WHOLE_FORMAT = new DecimalFormat("#,###");

	/**
	 * Suffixes in increasing order of magnitude, starting with none.
	 */
	public static final String[] MAGNITUDE_SUFFIXES = {"", "K", "M", "B", "T"};
	
	/**
	 * Filled in the static block below; several codes map to the same dollar sign, so a symbol
	 * alone does not identify its currency.
	 */
	public static final Map<String, String> CURRENCY_SYMBOLS = new HashMap<String, String>();

	/**
	 * Class names of network I/O errors, which BugReporter does not report.
	 */
	public static final Set<String> NETWORK_IO_ERRORS;
	static {
		CURRENCY_SYMBOLS.put("USD", "$");
		CURRENCY_SYMBOLS.put("GBP", "£");
		CURRENCY_SYMBOLS.put("AUD", "$");
		CURRENCY_SYMBOLS.put("CNY", "¥");
		CURRENCY_SYMBOLS.put("EUR", "€");
		CURRENCY_SYMBOLS.put("MXN", "$");
		CURRENCY_SYMBOLS.put("NZD", "$");
		CURRENCY_SYMBOLS.put("SGD", "$");
		CURRENCY_SYMBOLS.put("CAD", "$");

		// Names are stored as strings rather than classes, so entries such as the libcore and
		// android.system ones need not be loadable on every platform version; the unmodifiable
		// wrapper blocks changes after class load.
		NETWORK_IO_ERRORS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "libcore.io.ErrnoException",
            "libcore.io.GaiException",
            "java.io.EOFException",
            "java.net.UnknownHostException",
            "java.net.SocketException",
            "java.net.ConnectException",
            "javax.net.ssl.SSLException",
            "javax.net.ssl.SSLProtocolException",
            "java.net.SocketTimeoutException",
            "java.security.cert.CertPathValidatorException",
            "java.security.cert.CertificateExpiredException",
            "java.security.cert.CertificateNotYetValidException",
            "java.security.SignatureException",
            "org.apache.http.NoHttpResponseException",
            "com.octo.android.robospice.exception.RequestCancelledException",
            "com.octo.android.robospice.exception.NoNetworkException",
            "java.io.InterruptedIOException",
            "android.system.GaiException",
            "java.net.ProtocolException")));
	}
}

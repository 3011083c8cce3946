// Plain stand-in for the Alipay and WeChat Pay payment services: it takes no payment and answers
// "unpaid" unless a test has marked the order paid.
package pay;

import java.util.HashSet;
import java.util.Set;

public final class PayStandIn {
	private static final Set<String> paid = new HashSet<String>();

	private PayStandIn() {
	}

	/** For tests only: the payment service reports the order as paid (or not). */
	public static synchronized void setPaid(String orderno, boolean isPaid) {
		if (isPaid) {
			paid.add(orderno);
		} else {
			paid.remove(orderno);
		}
	}

	/** Asks the payment service to pay the order; true only when it reports the order paid. */
	public static synchronized boolean pay(String orderno) {
		return paid.contains(orderno);
	}
}

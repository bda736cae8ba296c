// Stand-in for the outside utility pub.functions.StrFuncs (not served by any registry): isEmpty only.
package pub.functions;

public class StrFuncs {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

// Stand-in for the maker's torn.util.VetoException: a change was refused.
package torn.util;

public class VetoException extends Exception {
}

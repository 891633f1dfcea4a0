// Stand-in for common.app.util.text.FileNameUtil (no library of that name is known), used by
// ContractOperaBaseModel to name downloaded files.
package common.app.util.text;

public class FileNameUtil {

    /** name with suffix appended, unless name already ends with it. */
    public static String addSuffix(String name, String suffix) {
        return name.endsWith(suffix) ? name : name + suffix;
    }
}

package in.talvetia.business.Util;

/**
 * One row of FileChooser: a file or folder with its name and absolute path. Folders sort before
 * files, then by name ignoring case.
 */
public class Option implements Comparable<Option> {
    private final String name;
    private final String path;
    private final boolean isFolder;

    public Option(String name, String path, boolean isFolder) {
        this.name = name;
        this.path = path;
        this.isFolder = isFolder;
    }

    public String getPath() {
        return path;
    }

    public boolean isFolder() {
        return isFolder;
    }

    @Override
    public int compareTo(Option other) {
        if (isFolder != other.isFolder)
            return isFolder ? -1 : 1;
        return name.compareToIgnoreCase(other.name);
    }

    /**
     * The text shown in the list; folders end with "/".
     */
    @Override
    public String toString() {
        return isFolder ? name + "/" : name;
    }
}

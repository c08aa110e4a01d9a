package de.lanritro.x4.core.api.project.beans;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The format of project versions.
 * The Format is as follows:
 * 
 * <pre>
 * MAJOR.MINOR.PATCH-QUALIFIER
 * </pre>
 * 
 * <b>MAJOR</b> number
 * <br>
 * <b>MINOR</b> number
 * <br>
 * <b>PATCH</b> number
 * <br>
 * <b>QUALIFIER</b> arbitrary characters (optional)
 * 
 */
public class Version implements Comparable<Version>
{
    /** The regex pattern for a valid project version. */
    public static final String VERSION_PATTERN = "\\d{1,2}(\\.\\d{1,2}){2}";
    /**
     * Group 1 is the patch digits and group 3 the text after the first dash. "3-rc-1" gives patch
     * 3 and qualifier "rc-1", and "3" gives qualifier "". Text that does not match is left
     * unchanged and then fails in parseInt.
     */
    private static final String QUALIFIER_PATTERN = "^(\\d+)(-(.+))?$";
    /**
     * This is filled lazily without synchronization. Concurrent first calls may each load the
     * file, but they yield equal versions.
     */
    private static Version currentVersion;
    /** The major version number. */
    private final int major;
    /** The minor version number. */
    private final int minor;
    /** The patch version number. */
    private final int patch;
    /** The qualifier, empty for release versions. */
    private final String qualifier;

    /**
     * Expects a string of the form MAJOR.MINOR.PATCH with an optional -QUALIFIER.
     *
     * @param versionString
     *         A string representation of the version.
     */
    public Version(String versionString)
    {
        // Only null is rejected here. "" splits into one part and fails below.
        if (versionString == null)
        {
            throw new IllegalArgumentException("Empty version string!");
        }
        // Splitting on dots means a qualifier cannot contain a dot, so "1.2.3-rc.1" has four parts
        // and is rejected.
        final String[] versionParts = versionString.split("\\.");
        if (versionParts.length == 3)
        {
            // Non-numeric parts throw NumberFormatException. The one-to-two-digit limit of
            // VERSION_PATTERN is not enforced here.
            this.major = Integer.parseInt(versionParts[0]);
            this.minor = Integer.parseInt(versionParts[1]);
            this.patch = Integer.parseInt(versionParts[2].replaceAll(QUALIFIER_PATTERN, "$1"));
            // Without a dash, group 3 does not participate and the qualifier becomes "".
            this.qualifier = versionParts[2].replaceAll(QUALIFIER_PATTERN, "$3");
        }
        else
        {
            throw new IllegalArgumentException("No valid version string: " + versionString);
        }
    }

    public Version(int major, int minor, int patch)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Versions built from numbers are always release versions.
        this.qualifier = "";
    }

    /** @return the major */
    public int getMajor()
    {
        return this.major;
    }

    /** @return the minor */
    public int getMinor()
    {
        return this.minor;
    }

    /** @return the patch */
    public int getPatch()
    {
        return this.patch;
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if this version is less than the given version or the given version is null
     */
    public boolean isLessThan(final Version version)
    {
        // A null argument yields true, so isLessThan(null) and isGreaterThan(null) both hold.
        return version == null || compareTo(version) < 0;
    }

    /** @return the qualifier */
    public String getQualifier()
    {
        return this.qualifier;
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if this version is less than or equal to the given version or the given version is null
     */
    public boolean isLessThanOrEqual(final Version version)
    {
        return version == null || compareTo(version) <= 0;
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if this version is greater than the given version or the given version is null
     */
    public boolean isGreaterThan(final Version version)
    {
        return version == null || compareTo(version) > 0;
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if version (parameter) has the same major, minor and patch version as this version
     */
    public boolean isSame(final Version version)
    {
        // The qualifier is ignored. A null argument throws NullPointerException.
        return compareTo(version) == 0;
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if version (parameter) has the same major and minor version as this version
     */
    public boolean isSameMajorMinor(final Version version)
    {
        // Null-safe, and patch and qualifier are ignored.
        return (version != null) && (version.getMajor() == this.major) && (version.getMinor() == this.minor);
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if versions equal (qualifier doesn't matter) and this version is outdated by the given version
     */
    public boolean isSameVersionOutdated(final Version version)
    {
        return isSame(version)
               && isOutdated(version);
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if version is a release version and this version is NOT a release version
     */
    public boolean isOutdated(Version version)
    {
        // For example, this 1.2.3-rc against 1.2.3 gives true. A null argument throws
        // NullPointerException.
        return version.isReleaseVersion() && this.isNotReleaseVersion();
    }

    /**
     * @return version string
     */
    public String toVersionString()
    {
        return this.major
                + "."
                + this.minor
                + "."
                + this.patch
                + (Strings.isNullOrEmpty(this.qualifier) ? "" : "-" + this.qualifier);
    }

    @Override
    public String toString()
    {
        return toVersionString();
    }

    @Override
    public int compareTo(final Version o)
    {
        // The qualifier is ignored from here on. 1.2.3-rc and 1.2.3 compare as 0 while equals is
        // false, so a sorted set keeps only one of them.
        if (this.equals(o))
        {
            return 0;
        }
        final int majorCompare = Integer.compare(this.major, o.major);
        if (majorCompare == 0)
        {
            final int minorCompare = Integer.compare(this.minor, o.minor);
            if (minorCompare == 0)
            {
                return Integer.compare(this.patch, o.patch);
            }
            else
            {
                return minorCompare;
            }
        }
        else
        {
            return majorCompare;
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.major;
        result = prime * result + this.minor;
        result = prime * result + this.patch;
        // The qualifier takes part in hashCode and equals, unlike in compareTo.
        result = prime * result + (this.qualifier == null ? 0 : this.qualifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Version other = (Version) obj;
        if (this.major != other.major)
        {
            return false;
        }
        if (this.minor != other.minor)
        {
            return false;
        }
        if (this.patch != other.patch)
        {
            return false;
        }
        if (this.qualifier == null)
        {
            if (other.qualifier != null)
            {
                return false;
            }
        }
        else if (!this.qualifier.equals(other.qualifier))
        {
            return false;
        }
        return true;
    }

    /**
     * @return the current version read from the version.properties.
     * 
     * @throws UncheckedIOException
     *             if reading of the version.properties failed.
     */
    public static Version getCurrentVersion()
    {
        if (currentVersion == null)
        {
            final Properties versionProperties = new Properties();
            try (InputStream versionStream = Version.class.getResourceAsStream("/de/lanritro/x4/server/shared/project/beans/version.properties"))
            {
                // A missing resource yields a null stream, which load rejects with
                // NullPointerException rather than IOException.
                versionProperties.load(versionStream);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException("Could not read version.properties.", e);
            }
            // A missing "version" key gives null and thus IllegalArgumentException.
            currentVersion = new Version(versionProperties.getProperty("version"));
        }
        return currentVersion;
    }

    /**
     * @return true unless {@link #isReleaseVersion()}.
     */
    public boolean isNotReleaseVersion()
    {
        return !isReleaseVersion();
    }

    /**
     * @return true if this.qualifier is null or empty
     */
    public boolean isReleaseVersion()
    {
        return Strings.isNullOrEmpty(this.qualifier);
    }

    /**
     * @param version
     *         A Version instance to compare with this one.
     * @return true if version (parameter) has the same major and minor version and a higher patch version than this version.
     */
    public boolean isHigherPatchVersion(final Version version)
    {
        // For example, 1.2.3 against 1.2.5 gives true and against 1.3.0 gives false. Qualifiers
        // are ignored, and null throws NullPointerException.
        return this.major == version.major
                && this.minor == version.minor
                && this.patch < version.patch;
    }
}

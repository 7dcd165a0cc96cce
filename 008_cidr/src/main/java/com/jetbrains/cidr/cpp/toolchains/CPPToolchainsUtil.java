/*
 * Version checks and small helpers for detecting toolchains. The public checkVersion overloads all
 * pass to one private check that returns a localized error message, or null when the version is
 * accepted. That check uses compareVersions for both bounds and toWildcardString to format them.
 * The Windows registry readers turn a Win32Exception into null or an empty list.
 */
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.cidr.ToolVersion;
import com.jetbrains.cidr.cpp.ToolchainsBundle;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public final class CPPToolchainsUtil {
  /**
   * The lazy prefix skips letters, digits, parentheses and spaces from the start of any line
   * (MULTILINE). Group 1 then captures the first two- or three-part number; for "cmake version
   * 3.20.1" it captures "3.20.1".
   */
  public static final Pattern VERSION_PATTERN = Pattern.compile("^[a-zA-Z() \\d]*?(\\d+\\.\\d+\\.?\\d*).*", Pattern.MULTILINE);

  public static @Nls @Nullable String checkVersion(@NotNull Version min, @NotNull Version max, @NotNull ToolVersion toolVersion) {
    return checkVersion(min, max, toolVersion.versionNumber);
  }

  /**
   * Uses max as the upper bound shown in the message.
   */
  public static @Nls @Nullable String checkVersion(@NotNull Version min, @NotNull Version max, @Nullable Version version) {
    return checkVersion(min, max, max, version);
  }

  public static @Nls @Nullable String checkVersion(@NotNull Version min,
                                                   @NotNull Version max,
                                                   @NotNull Version maxVersionToShow,
                                                   @Nullable Version version) {
    return checkVersion(min, max, maxVersionToShow, version, "settings.select.UnsupportedVersion",
                        "settings.select.UnsupportedVersion.range");
  }

  private static @Nls @Nullable String checkVersion(@NotNull Version min,
                                                    @NotNull Version max,
                                                    @NotNull Version maxVersionToShow,
                                                    @Nullable Version version,
                                                    @PropertyKey(resourceBundle = "messages.ToolchainsBundle") @NotNull String singleVersionMessageKey,
                                                    @PropertyKey(resourceBundle = "messages.ToolchainsBundle") @NotNull String versionRangeMessageKey) {
    // A null version is always reported as unsupported. The sign tests read as "below min" and
    // "above max". Because unset parts of max are ignored, max 3.x still accepts 3.99.
    if (version == null || compareVersions(min, version) < 0 || compareVersions(max, version) > 0) {
      // Equal bounds name one version, such as "3.x", instead of a range.
      if (min.equals(max)) {
        return ToolchainsBundle.message(singleVersionMessageKey, version, toWildcardString(min));
      }
      else {
        // The upper bound shown may differ from the max actually checked.
        return ToolchainsBundle.message(versionRangeMessageKey, version, toWildcardString(min), toWildcardString(maxVersionToShow));
      }
    }

    return null;
  }

  /**
   * Unset (-1) parts become "x": 3.-1.-1 gives "3.x", 3.2.-1 gives "3.2.x", and 3.2.1 gives
   * "3.2.1". A bugfix number is dropped when minor is unset.
   */
  public static @NotNull @NlsSafe String toWildcardString(@NotNull Version version) {
    StringBuilder builder = new StringBuilder();

    builder.append(version.major);
    if (version.minor != -1) {
      builder.append(".").append(version.minor);
      if (version.bugfix != -1) {
        builder.append(".").append(version.bugfix);
      }
      else {
        builder.append(".x");
      }
    }
    else {
      builder.append(".x");
    }

    return builder.toString();
  }

  // Components unset in the baseline (-1) are not taken into account.
  public static int compareVersions(@NotNull Version baseline, @NotNull Version version) {
    // The sign follows version relative to baseline, so the result is positive when version is
    // newer.
    return version.compareTo(baseline.major == -1 ? null : baseline.major,
                             baseline.minor == -1 ? null : baseline.minor,
                             baseline.bugfix == -1 ? null : baseline.bugfix);
  }

  public static @Nullable @NlsSafe String preparePath(@Nullable String path) {
    // Returns null for null, empty or whitespace-only input, and otherwise the trimmed path.
    return StringUtil.nullize(StringUtil.trim(path), true);
  }

  public static @Nullable String getRegistryValue(@NotNull WinReg.HKEY root, @NotNull String keyPath, @NotNull String key) {
    try {
      return Advapi32Util.registryGetStringValue(root, keyPath, key);
    }
    catch (Win32Exception exception) {
      // A failed lookup, such as a missing key, yields null.
      return null;
    }
  }

  public static @NotNull List<@NotNull String> getRegistryValues(@NotNull WinReg.HKEY root, @NotNull String keyPath) {
    try {
      TreeMap<String, Object> keyValues = Advapi32Util.registryGetValues(root, keyPath);
      // Data from the TreeMap comes out sorted by value name, and each value is converted with
      // toString.
      return ContainerUtil.map(keyValues.values(), Object::toString);
    }
    catch (Win32Exception exception) {
      return Collections.emptyList();
    }
  }
}

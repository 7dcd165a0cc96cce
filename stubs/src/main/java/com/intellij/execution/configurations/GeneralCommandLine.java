// Stand-in for the IDE platform's GeneralCommandLine: an executable, its arguments, folder and environment.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;

public class GeneralCommandLine extends UserDataHolderBase {
  private String exePath;
  private final List<String> parameters = new ArrayList<>();
  private Path workDirectory;
  private File inputFile;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private boolean passParentEnvironment = true;
  private boolean redirectErrorStream;

  public GeneralCommandLine(String... command) {
    this(Arrays.asList(command));
  }

  public GeneralCommandLine(List<String> command) {
    if (!command.isEmpty()) {
      exePath = command.get(0);
      parameters.addAll(command.subList(1, command.size()));
    }
  }

  public String getExePath() {
    return exePath;
  }

  public void setExePath(String exePath) {
    this.exePath = exePath;
  }

  public void addParameter(String parameter) {
    parameters.add(parameter);
  }

  public void addParameters(String... parameters) {
    this.parameters.addAll(Arrays.asList(parameters));
  }

  public List<String> getParametersList() {
    return parameters;
  }

  public GeneralCommandLine withParameters(String... parameters) {
    addParameters(parameters);
    return this;
  }

  public Path getWorkingDirectory() {
    return workDirectory;
  }

  public GeneralCommandLine withWorkingDirectory(Path workDirectory) {
    this.workDirectory = workDirectory;
    return this;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    return withWorkingDirectory(path == null ? null : Path.of(path));
  }

  public void setWorkDirectory(String path) {
    withWorkDirectory(path);
  }

  public File getInputFile() {
    return inputFile;
  }

  public GeneralCommandLine withInput(File file) {
    inputFile = file;
    return this;
  }

  /** The variables set on top of the parent environment. */
  public Map<String, String> getEnvironment() {
    return environment;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    this.environment.putAll(environment);
    return this;
  }

  public GeneralCommandLine withParentEnvironment(boolean pass) {
    passParentEnvironment = pass;
    return this;
  }

  public GeneralCommandLine withRedirectErrorStream(boolean redirect) {
    redirectErrorStream = redirect;
    return this;
  }

  public Charset getCharset() {
    // Always UTF-8 here; the platform's charset defaults to the system one and can be set.
    return StandardCharsets.UTF_8;
  }

  private List<String> getCommandLineList() {
    List<String> result = new ArrayList<>(parameters);
    result.add(0, exePath);
    return result;
  }

  public String getCommandLineString() {
    // Joins with plain spaces and no quoting, unlike the platform, which quotes arguments that
    // contain spaces.
    return String.join(" ", getCommandLineList());
  }

  public Process createProcess() throws ExecutionException {
    // An unset executable reaches ProcessBuilder as null, which throws NullPointerException; the
    // platform class throws ExecutionException before that.
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList()).redirectErrorStream(redirectErrorStream);
    if (!passParentEnvironment) builder.environment().clear();
    builder.environment().putAll(environment);
    if (workDirectory != null) builder.directory(workDirectory.toFile());
    if (inputFile != null) builder.redirectInput(inputFile);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }
}

/*
 * Defines camera configuration keys as ConfigOption constants, each pairing a string id with its
 * value class, plus a default check that reads the session processor option through
 * retrieveOption.
 */
package unnamed;

public interface CameraConfigKeys extends OptionReader {

  ConfigOption useCaseConfigFactoryKey = new ConfigOption("camerax.core.camera.useCaseConfigFactory", UseCaseConfigFactory.class, null);
  ConfigOption useCaseCombinationRequiredRuleKey = new ConfigOption("camerax.core.camera.useCaseCombinationRequiredRule", Integer.class, null);
  ConfigOption sessionProcessorKey = new ConfigOption("camerax.core.camera.SessionProcessor", SessionProcessor.class, null);
  ConfigOption postviewSupportedKey = new ConfigOption("camerax.core.camera.isPostviewSupported", Boolean.class, null);
  ConfigOption captureProcessProgressSupportedKey = new ConfigOption("camerax.core.camera.isCaptureProcessProgressSupported", Boolean.class, null);

  default void validateSessionProcessor() {
    // A null result returns quietly; any non-null session processor reaches
    // IllegalStateReporter.fail().
    if (retrieveOption(sessionProcessorKey, null) == null) {
      return;
    }
    IllegalStateReporter.fail();
  }
}

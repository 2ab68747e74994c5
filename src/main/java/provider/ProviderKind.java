package provider;

/**
 * Where a standard contact came from; stored by its ordinal.
 */
public enum ProviderKind {
    Native
}

package tv.athena.core.sly;

/** Stand-in for the maker's message bus (tv.athena.core.sly): marker of the messages posted on it. */
public interface SlyMessage {
}

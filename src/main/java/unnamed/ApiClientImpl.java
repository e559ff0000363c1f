package unnamed;

/** The Google API client that sign-in calls are made through. */
public final class ApiClientImpl {
}

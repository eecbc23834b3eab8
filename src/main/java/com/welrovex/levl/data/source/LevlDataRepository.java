package com.welrovex.levl.data.source;

import com.welrovex.levl.data.source.cloud.model.LoginResponseModel;

/**
 * Description:
 * To get Levl Data from local sqlite database or Levl Cloud Database.
 */
public class LevlDataRepository implements LevlDataSource {

    private static LevlDataRepository INSTANCE = null;

    private final LevlDataSource mLevlCloudDataSource;

    private final LevlDataSource mLevlLocalDataSource;

    // Prevent direct instantiation.
    private LevlDataRepository(LevlDataSource LevlCloudDataSource,
                               LevlDataSource LevlLocalDataSource) {
        mLevlCloudDataSource = LevlCloudDataSource;
        mLevlLocalDataSource = LevlLocalDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param levlCloudDataSource backend data source
     * @param levlLocalDataSource  device storage data source
     * @return LevlDataRepository instance
     */
    public static LevlDataRepository getInstance(LevlDataSource levlCloudDataSource,
                                                 LevlDataSource levlLocalDataSource) {
        // Only the first call's data sources are kept. Later calls return the same instance and
        // ignore their arguments until destroyInstance clears it.
        if (INSTANCE == null) {
            INSTANCE = new LevlDataRepository(levlCloudDataSource, levlLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(LevlDataSource, LevlDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        // The next getInstance call then builds a repository from the sources passed at that time.
        INSTANCE = null;
    }

    @Override
    public void getLoginResponse(final GetLoginCallback callback, final String email, final String password) {
        // Login goes to the cloud source only, never the local one. Both outcomes are passed to
        // the caller's callback unchanged.
        mLevlCloudDataSource.getLoginResponse(new GetLoginCallback() {
            @Override
            public void onLoginSuccessful(LoginResponseModel loginResponseModel) {
                callback.onLoginSuccessful(loginResponseModel);
            }

            @Override
            public void onLoginFailure() {
                callback.onLoginFailure();
            }
        }, email, password);
    }
}

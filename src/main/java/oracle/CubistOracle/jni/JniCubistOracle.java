package oracle.CubistOracle.jni;

import oracle.CubistOracle.common.CubistConfig;
import oracle.CubistOracle.common.CubistOracle;
import oracle.CubistOracle.common.OracleException;

public class JniCubistOracle extends CubistOracle {

    static {
        log.trace("cubistJNI lib correctly loaded");
    }

    private native void initiateCubist(String model);

    private native double getPrediction(String features);

    private native double[] getPredictionAndError(String features);

    public JniCubistOracle(CubistConfig config, boolean buildModel) throws OracleException {
        super(config, buildModel);
    }


    /**
     * Loads the cubistJNI native library and initiates the Cubist model with it
     * see {@link java.lang.System#loadLibrary(String)}
     */
    @Override
    protected void postModelCreation(String model) throws OracleException {
        if (log.isTraceEnabled()) {
            log.trace("PostModel " + model);
        }
        // The library must be loaded before initiateCubist runs, because calling any native method
        // first throws UnsatisfiedLinkError.
        System.loadLibrary("cubistJNI");
        initiateCubist(model);
    }

    /**
     * Calls the machine learning model of the oracle with the encoded features String
     *
     * @param features the features encoded as a string
     * @param target   target to predict
     * @return the predicted value of the model
     */
    @Override
    public double query(String features, String target) throws OracleException {
        // Relies on the model set up in postModelCreation; target only appears in the trace
        // message and never reaches the native call.
        double pred = getPrediction(features);
        log.trace("JNI for " + target + ": " + features + " --> " + pred);
        return pred;
    }
}

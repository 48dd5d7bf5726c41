package AlriNor;

class EngineFactory {
    public static Engine create(final EngineHost source, final Object env) {
        Engine engine = createFallback(source, env);
        if (null == engine) {
            engine = createPrimary(source, env);
        }

        return engine;
    }

    private static Engine createPrimary(final EngineHost source, final Object env) {
        try {
            return new PrimaryEngine(source, env) {
                @Override
                public void onDataIn(byte[] chunk, String label1, String label2, String label3, boolean[] liveFlag) {
                    source.fireData(chunk, label1, label2, label3, liveFlag);
                }
                @Override
                public void onDataOut(byte[] chunk, String label1, String label2, String label3, boolean[] liveFlag) {
                    source.fireData(chunk, label1, label2, label3, liveFlag);
                }
                @Override
                public void onMessage(String key) {
                    source.fireMessage(key);
                }
                @Override
                public void onError(ClientException error, Object param1, Object param2) {
                    source.fireError(error, param1, param2);
                }
            };
        }
        catch (Throwable t) {
            return null;
        }
    }

    private static Engine createFallback(final EngineHost source, final Object env) {
        try {
            return new FallbackEngine(source, env) {
                @Override
                public void onDataIn(byte[] chunk, String label1, String label2, String label3, boolean[] liveFlag) {
                    source.fireData(chunk, label1, label2, label3, liveFlag);
                }
                @Override
                public void onDataOut(byte[] chunk, String label1, String label2, String label3, boolean[] liveFlag) {
                    source.fireData(chunk, label1, label2, label3, liveFlag);
                }
                @Override
                public void onMessage(String key) {
                    source.fireMessage(key);
                }
                @Override
                public void onError(ClientException error, Object param1, Object param2) {
                    source.fireError(error, param1, param2);
                }
            };
        }
        catch (Throwable t) {
            return null;
        }
    }
}

package photo.collage.maker.grid.editor.collagemirror.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background pool shared by the editors for network and disk work. */
public class CMExecutorServiceUtil {

    private static final CMExecutorServiceUtil INSTANCE = new CMExecutorServiceUtil();

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public static CMExecutorServiceUtil getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}

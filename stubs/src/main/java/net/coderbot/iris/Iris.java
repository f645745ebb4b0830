package net.coderbot.iris;

import net.coderbot.iris.pipeline.PipelineManager;

/** Stand-in for Oculus/Iris Iris: the shader mod's entry point; at load completion it builds the current pipeline. */
public class Iris {
    private static PipelineManager pipelineManager;
    private static boolean loadingComplete;

    /** Called once the game has loaded (title screen): marks loading done, then builds the overworld pipeline. */
    public static void onLoadingComplete() {
        loadingComplete = true;
        getPipelineManager().preparePipeline("minecraft:overworld");
    }

    /** The pipeline manager, created on first use. */
    public static PipelineManager getPipelineManager() {
        if (pipelineManager == null) pipelineManager = new PipelineManager();
        return pipelineManager;
    }

    /** Whether the manager exists yet (without creating it). */
    public static boolean hasPipelineManager() { return pipelineManager != null; }

    public static boolean isLoadingComplete() { return loadingComplete; }
}

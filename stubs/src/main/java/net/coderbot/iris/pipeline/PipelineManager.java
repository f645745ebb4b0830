package net.coderbot.iris.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Oculus/Iris PipelineManager: builds (and caches) one shader pipeline per dimension. */
public class PipelineManager {
    private final Map<String, Object> pipelines = new LinkedHashMap<>();

    /** preparePipeline: the pipeline of that dimension, built on first use. */
    public Object preparePipeline(String dimension) {
        return pipelines.computeIfAbsent(dimension, d -> "pipeline:" + d);
    }

    /** The dimensions a pipeline has been built for. */
    public Map<String, Object> pipelines() { return pipelines; }
}

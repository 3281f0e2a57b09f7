package ltd.onestep.learn.View;

/**
 * 波形视图的配置，由 VisualizerView 持有
 */
public class Config {
}

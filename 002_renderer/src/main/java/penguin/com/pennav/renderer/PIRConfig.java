package penguin.com.pennav.renderer;

public class PIRConfig {
    //if distance in two point are less than 10 meters cause threshold,then must animate
    public static  int distancePuckAnimationThreshold = 10;

}

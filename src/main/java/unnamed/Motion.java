/*
 * Computes a value that moves over time, measured in milliseconds since start. Linear and eased
 * motions run from from to to over duration and return to once finished. A fling starts at
 * startSpeed units per millisecond and slows by a constant deceleration; its duration is the time
 * until the speed reaches zero. start sets startTime, which stays 0 until then, so call it before
 * getValue or isFinished.
 */
package unnamed;

public final class Motion {

    private static final int KIND_LINEAR = 0;
    private static final int KIND_EASED = 1;
    private static final int KIND_FLING = 2;

    private int kind;

    private int from;
    private int to;
    private float startSpeed;
    private float deceleration;

    private int duration;
    private long startTime;

    private Motion(int from, int to, int duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    private Motion(int from, float startSpeed, float deceleration) {
        this.from = from;
        this.startSpeed = startSpeed;
        this.deceleration = deceleration;
        // The duration is the time for the speed to reach zero: a speed of 2 with a deceleration
        // of 0.01 gives 200 ms.
        this.duration = (int) (Math.abs(startSpeed) / deceleration);
    }

    /**
     * Creates a linear motion.
     */
    public static Motion createLinear(int from, int to, int duration) {
        Motion m = new Motion(from, to, duration);
        m.kind = KIND_LINEAR;
        return m;
    }

    /**
     * Creates an eased motion.
     */
    public static Motion createEased(int from, int to, int duration) {
        Motion m = new Motion(from, to, duration);
        m.kind = KIND_EASED;
        return m;
    }

    /**
     * Creates a fling motion.
     */
    public static Motion createFling(int from, float startSpeed, float deceleration) {
        Motion m = new Motion(from, startSpeed, deceleration);
        m.kind = KIND_FLING;
        return m;
    }

    /**
     * Starts the motion. Notice that <code>isFinished</code> will potentially
     * return <code>true</code> immediately after this method has been called.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Indicates whether the animation is finished or not.
     */
    public final boolean isFinished() {
        // The comparison is strict, so at exactly startTime + duration the motion is not yet
        // finished.
        return System.currentTimeMillis() > startTime + duration;
    }

    /**
     * Gets the current animated value of the motion.
     */
    public final int getValue() {
        if (kind == KIND_EASED) {

            // accelerate over the first half, decelerate over the second
            if (isFinished()) {
                return to;
            }

            float dt = ((int) (System.currentTimeMillis() - startTime));
            dt = Math.min(dt, (float) duration);

            int dx = Math.abs(to - from);

            float halfDuration = (float) duration / 2.0f;
            // r is chosen so the first half covers half the distance: r · h²/2 = dx/2. For 0 to
            // 100 over 200 ms, h = 100 and r = 0.01.
            float r = dx / (halfDuration * halfDuration);

            if (from < to) {
                if (dt > halfDuration) {
                    // This curve continues the first half and reaches dx at dt = 2h. With 0 to 100
                    // over 200 ms, dt = 150 gives -10000 + 30000 - 11250 = 8750, times 0.01 = 87,
                    // while dt = 50 in the first half gives 12.
                    float dt_dxm = -halfDuration * halfDuration + 2 * halfDuration * dt - (dt * dt / 2);
                    return from + (int) (r * dt_dxm);
                } else {
                    float dt_ddx = dt * dt / 2;
                    return from + (int) (r * dt_ddx);
                }
            } else {
                // A decreasing motion uses the remaining time and is measured from to, which
                // mirrors the curve: at dt = 0 the value is to + dx = from.
                dt = duration - dt;
                if (dt > halfDuration) {
                    float dt_dxm = -halfDuration * halfDuration + 2 * halfDuration * dt - (dt * dt / 2);
                    return to + (int) (r * dt_dxm);
                } else {
                    float dt_ddx = dt * dt / 2;
                    return to + (int) (r * dt_ddx);
                }
            }
        } else if (kind == KIND_FLING) {

            int dt = (int) (System.currentTimeMillis() - startTime);
            // Distance is |v|·t − a·t²/2: a speed of 2 with a deceleration of 0.01 gives 200 − 50
            // = 150 after 100 ms.
            int d = (int) (Math.abs(startSpeed) * dt - deceleration * ((float) dt * dt / 2.0f));
            // The sign is applied after the magnitude, so the deceleration always slows the motion
            // whichever way it goes.
            if (startSpeed < 0) {
                d = -d;
            }
            return from + d;
        } else {

            // linear
            if (isFinished()) {
                return to;
            }

            float dt = ((int) (System.currentTimeMillis() - startTime));
            int dx = to - from;

            // dt is a float, so dt / duration is a fraction, not integer division: 0 to 50 over
            // 200 ms gives 25 at 100 ms.
            int value = (int) (from + (dt / duration) * dx);

            if (to < from) {
                return Math.max(to, value);
            } else {
                return Math.min(to, value);
            }
        }
    }
}

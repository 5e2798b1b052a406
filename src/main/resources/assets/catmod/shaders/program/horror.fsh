#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 InSize;
uniform float Clock;
uniform float Dread;
uniform float Deep;
uniform float FocusAmt;
uniform float Aspect;
uniform vec2 Focus;
uniform vec3 Censor1;
uniform vec3 Censor2;

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// A disc (x, y, radius in screen heights) shows coarse blocks instead of the picture.
bool inDisc(vec3 c) {
    return c.z > 0.0 && length((texCoord - c.xy) * vec2(Aspect, 1.0)) < c.z;
}

void main() {
    vec2 uv = texCoord;
    if (inDisc(Censor1) || inDisc(Censor2)) uv = (floor(uv * InSize / 12.0) + 0.5) * 12.0 / InSize;
    vec3 col = texture(DiffuseSampler, uv).rgb;
    // Grey-out by Dread, darker edges by Deep, grain while it bites.
    col = mix(col, vec3(dot(col, vec3(0.299, 0.587, 0.114))), Dread);
    float edge = smoothstep(0.2, 0.9, length((texCoord - 0.5) * vec2(Aspect, 1.0)));
    col *= 1.0 - 0.8 * Deep * edge;
    col += (hash(texCoord * InSize + Clock) - 0.5) * 0.05 * Dread;
    // Focus: all but the peeking cat sinks into the dark.
    float far = smoothstep(0.1, 0.5, length((texCoord - Focus) * vec2(Aspect, 1.0)));
    col *= 1.0 - 0.6 * FocusAmt * far;
    fragColor = vec4(col, 1.0);
}

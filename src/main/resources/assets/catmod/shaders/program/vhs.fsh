#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 InSize;
uniform float Clock;
uniform float Intensity;
uniform float Deep;
uniform float FocusAmt;
uniform float Aspect;
uniform vec2 Focus;
uniform float Stare;

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float k = 0.0015 * Intensity;
    // Each scan line jitters sideways, a new offset every 1/30 s.
    float line = floor(texCoord.y * InSize.y / 2.0);
    vec2 uv = texCoord + vec2((hash(vec2(line, floor(Clock * 30.0))) - 0.5) * k, 0.0);
    // Colour bleed: red and blue drift apart.
    vec3 col = vec3(texture(DiffuseSampler, uv + vec2(k, 0.0)).r,
                    texture(DiffuseSampler, uv).g,
                    texture(DiffuseSampler, uv - vec2(k, 0.0)).b);
    col *= 0.94 + 0.06 * sin(texCoord.y * InSize.y * 3.14159);
    col += (hash(texCoord * InSize + Clock) - 0.5) * 0.04 * Intensity;
    // Vignette: Deep and Stare close it in, a peeking cat (Focus) stays lit.
    vec2 d = (texCoord - 0.5) * vec2(Aspect, 1.0);
    float vig = 1.0 - dot(d, d) * (0.35 + 0.6 * Deep + 0.8 * Stare);
    float lit = 1.0 - 2.0 * length((texCoord - Focus) * vec2(Aspect, 1.0));
    vig = mix(vig, max(vig, lit), FocusAmt);
    fragColor = vec4(col * clamp(vig, 0.0, 1.0), 1.0);
}

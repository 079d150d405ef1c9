/*
 * Builds and starts the transition animation for a two-quad layer host. playAnimation first picks
 * the rule to play, then clears the host's effect flag. It then assembles an AnimationSet from
 * three parts: a 1 ms property animation, an EffectAnimation chosen by the rule's numeric type,
 * and, when a morph rule applies, a SurfaceAnimation over a newly registered surface. The set is
 * kept in currentAnimation so the morph step can extend it before start. playAnimation calls
 * host.setEffectActive without a null check, so it needs a host; release clears both fields.
 */
package unnamed;

final class AnimationPlayer {
    /**
     * The set built by the latest playAnimation call; it is replaced on each call and nulled by
     * release.
     */
    AnimationSet currentAnimation;
    private LayerHost host;
    public AnimationPlayer(LayerHost in) {
        host = in;
    }

    /**
     * Sets the animation's initial value to an AnimationValue with currentX as its first
     * component, 0 as its second and an empty string; a null animation is left alone. Types 4, 7
     * and 20 pass 1.0, and type 34 passes 10.0.
     */
    private static void applyInitialValue(EffectAnimation _Animation, float currentX, float currentY) {
        AnimationValue initialVal;
        if (_Animation != null) {
            initialVal = new AnimationValue(currentX, 0.0f, "");
            _Animation.initialValue = initialVal;
        }
    }

    public final void playAnimation(TransitionRule exitRule, TransitionRule enterRule,
                                    DualLayerDelegate target, boolean isClippingAnimation) {

        // Get the rule to play
        TransitionRule rule;
        // The enter rule is the default. The controller's default transition replaces it only when
        // four things hold: the host is a TransitionFallbackHost, the enter rule is null or not
        // animated, the default transition exists, and it is animated. For example, a fallback
        // host with a non-animated enter rule and an animated default plays the default.
        if (!(host instanceof TransitionFallbackHost) || enterRule != null && enterRule.isAnimated()
                || (rule = host.getController().getDefaultTransition()) == null || !rule.isAnimated()) {
            rule = enterRule;
        }

        // The flag is reset here and set to true only when an effect animation is actually added
        // below. It therefore ends up reflecting whether this transition has an effect.
        host.setEffectActive(false);

        // Create animation
        AnimationSet animation = new AnimationSet();

        // Start with a one-millisecond property animation.
        animation.add(new PropertyAnimation(2, Boolean.valueOf(true)).setTarget(target).setDuration(1L));

        // Create the animation for this rule
        EffectAnimation _Animation = null;
        // An effect is built only for an animated rule with a positive duration. A duration of 0
        // or less leaves the set holding just the 1 ms property animation.
        if (rule != null && rule.isAnimated()) {
            long duration;
            duration = rule.getDuration();
            if (duration > 0) {
                // Each rule type maps to one factory, and types not listed (6, 12, 14 to 16 and so
                // on) take the default fallback. Integer option flags become booleans by comparing
                // with 1. Where an option may be absent, a fixed value is used: 0 for types 31, 41
                // and 46, and 1 for types 34, 36 and 44.
                switch (rule.getType()) {
                    case 0: {
                        _Animation = EffectAnimation.ofType0(rule.getOptions().getType0Value());
                        break;
                    }
                    case 1: {
                        _Animation = EffectAnimation.ofType1();
                        break;
                    }
                    case 2: {
                        _Animation = EffectAnimation.ofType2(rule.getOptions().getType2Flag() == 1);
                        break;
                    }
                    case 3: {
                        _Animation = EffectAnimation.ofType3(rule.getOptions().getType3Flag() == 1);
                        break;
                    }
                    case 4: {
                        _Animation = EffectAnimation.ofType4(rule.getOptions().getType4Value());
                        applyInitialValue(_Animation, 1.0f, 0.0f);
                        break;
                    }
                    case 5: {
                        _Animation = EffectAnimation.ofType5();
                        break;
                    }
                    case 7: {
                        _Animation = EffectAnimation.ofType7(rule.getOptions().getType7Value());
                        applyInitialValue(_Animation, 1.0f, 0.0f);
                        break;
                    }
                    case 8: {
                        _Animation = EffectAnimation.ofType8(rule.getOptions().getType8Flag() == 1);
                        break;
                    }
                    case 9: {
                        _Animation = EffectAnimation.ofType9(rule.getOptions().getType9Value());
                        break;
                    }
                    case 10: {
                        _Animation = EffectAnimation.ofType10(rule.getOptions().getType10Value());
                        break;
                    }
                    case 11: {
                        _Animation = EffectAnimation.ofType11(rule.getOptions().getType11Flag() == 1);
                        break;
                    }
                    case 13: {
                        _Animation = EffectAnimation.ofType13(rule.getOptions().getType13First(),
                                rule.getOptions().getType13Second());
                        break;
                    }
                    case 17: {
                        _Animation = EffectAnimation.ofType17(false);
                        break;
                    }
                    case 18: {
                        _Animation = EffectAnimation.ofType18(false);
                        break;
                    }
                    case 19: {
                        _Animation = EffectAnimation.ofType19();
                        break;
                    }
                    case 20: {
                        _Animation = EffectAnimation.ofType20(rule.getOptions().getType20Value(),
                                0);
                        applyInitialValue(_Animation, 1.0f, 0.0f);
                        break;
                    }
                    case 21: {
                        _Animation = EffectAnimation.ofType21(rule.getOptions().getType21Flag() == 1);
                        break;
                    }
                    case 22: {
                        _Animation = EffectAnimation.ofType22();
                        break;
                    }
                    case 26: {
                        _Animation = EffectAnimation.ofType26Or47(rule.getOptions().getType26Value(),
                                true);
                        break;
                    }
                    case 27: {
                        _Animation = EffectAnimation.ofType27(false);
                        break;
                    }
                    case 31: {
                        _Animation = EffectAnimation.ofType31(rule.getOptions().hasType31Value() ?
                                rule.getOptions().getType31Value() :
                                0);
                        break;
                    }
                    case 33: {
                        _Animation = EffectAnimation.ofType33();
                        break;
                    }
                    case 34: {
                        _Animation = EffectAnimation.ofType34(rule.getOptions().hasType34Value()
                                ? rule.getOptions().getType34Value() : 1);
                        applyInitialValue(_Animation, 10.0f, 0.0f);
                        break;
                    }
                    case 36: {
                        _Animation = EffectAnimation.ofType36(rule.getOptions().hasType36Value()
                                ? rule.getOptions().getType36Value() : 1);
                        break;
                    }
                    case 40: {
                        boolean showAfter;
                        if (rule.getOptions().hasType40Flag()) {
                            showAfter = rule.getOptions().getType40Flag();
                        } else {
                            showAfter = false;
                        }
                        // When either the toggle or the flag is set, the fallback effect is used
                        // instead of ofType40. As a result ofType40 is only ever reached with
                        // showAfter equal to false.
                        if (rule.getOptions().getType40Toggle() || showAfter) {
                            _Animation = EffectAnimation.ofFallback(rule.getOptions().getFallbackValue());
                        } else {
                            _Animation = EffectAnimation.ofType40(rule
                                    .getOptions().hasType40Value() ? rule
                                    .getOptions().getType40Value()
                                    : 0, showAfter);
                        }
                        break;
                    }
                    case 41: {
                        _Animation = EffectAnimation.ofType41(rule.getOptions().hasType41Value()
                                ? rule.getOptions().getType41Value() : 0, rule.getOptions().getType41Option());
                        break;
                    }
                    case 44: {
                        _Animation = EffectAnimation.ofType44(rule.getOptions().hasType44Value()
                                ? rule.getOptions().getType44Value() : 1);
                        break;
                    }
                    case 46: {
                        _Animation = EffectAnimation.ofType46(rule.getOptions().hasType46Value()
                                ? rule.getOptions().getType46Value() : 0);
                        break;
                    }
                    case 47: {
                        _Animation = EffectAnimation.ofType26Or47(rule.getOptions().getType47Value(),
                                false);
                        break;
                    }
                    default: {
                        _Animation = EffectAnimation.ofFallback(rule.getOptions().getFallbackValue());
                        break;
                    }
                }
                // A factory may return null. In that case nothing is added and the effect flag
                // stays false.
                if (_Animation != null) {
                    host.setEffectActive(true);
                    animation.add(_Animation.setTarget(target).setClipping(isClippingAnimation).setDuration(duration));
                }
            }
        }
        // The set is stored before the morph step because that step adds to currentAnimation
        // rather than to the local variable.
        currentAnimation = animation;

        // A morph rule is chosen by priority. The enter rule wins whenever it has a morph; the
        // exit rule is used only when it has one and this is not a clipping animation. Otherwise
        // no morph is added.
        if (host != null) {
            // Add path morphing animation
            if (enterRule != null && enterRule.hasMorph()) {
                rule = enterRule;
            } else {
                if (exitRule != null && exitRule.hasMorph() && !isClippingAnimation) {
                    rule = exitRule;
                } else {
                    rule = null;
                }
            }
            // Only morph target type 0 is handled; other target types add nothing.
            if (rule != null && rule.getOptions().getMorphOptions().getTargetType() == 0) {
                // Get the repeat flag of the morph target
                boolean repeat = rule.getOptions().getMorphOptions().hasRepeat()
                        ? rule.getOptions().getMorphOptions().getRepeat() : false;

                // Look up the surface of the morph target
                SurfaceAnimation pathMorphing = null;
                ShapeMessages.MyShape shape = rule.getOptions().getMorphOptions().getShape();
                if (shape != null) {
                    if (host instanceof MorphCapableHost) {
                        int shapeALSurfaceID = shape.getSurfaceId();
                        LayerSurface shapeALSurface = host.getController().getSurfaceRegistry()
                                .findSurface(shapeALSurfaceID);
                        // A new surface is registered only when the shape's surface id is unknown
                        // or belongs to another host. If this host already owns that surface, no
                        // morph animation is added. Note that the registry is cleared of all
                        // surfaces before the new one is added.
                        if (shapeALSurface == null || shapeALSurface.getHostId() != host
                                .getId()) {
                            host.getController().getSurfaceRegistry().clearSurfaces();
                            PlaceableSurface surface = new PlaceableSurface(host, shape.getSurfaceId(), true);
                            // Repeating is requested only outside clipping animations. It is
                            // expressed as Integer.MAX_VALUE for both the repeat count and the
                            // repeat limit.
                            if (repeat && !isClippingAnimation) {
                                surface.setRepeatCount(Integer.MAX_VALUE);
                                surface.setRepeatLimit(Integer.MAX_VALUE);
                            }
                            host.getController().getSurfaceRegistry()
                                    .addSurface(surface);
                            pathMorphing = new SurfaceAnimation();
                            pathMorphing.surface = surface;
                        }
                    }
                }
                // Add it to the set
                if (pathMorphing != null) {
                    currentAnimation.add(pathMorphing);
                }
            }
        }

        // Starting happens only after every part has been added, so the effect and morph
        // animations run as one set.
        currentAnimation.start();
    }

    public final void release() {
        host = null;
        currentAnimation = null;
    }
}

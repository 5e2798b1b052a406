// Stand-in for Brigadier's CommandDispatcher (plain stand-in for the real host; only what catmod calls).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a line (a leading '/' is dropped) word by word and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Stripping a leading '/' and splitting on any run of whitespace are looser than real
        // Brigadier, which expects no slash and single spaces between words.
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] words = line.trim().isEmpty() ? new String[0] : line.trim().split("\\s+");
        CommandSyntaxException[] firstError = new CommandSyntaxException[1];
        Map<String, Object> args = new HashMap<>();
        Command<S> command = find(root, words, 0, source, args, firstError);
        if (command == null) {
            if (firstError[0] != null) throw firstError[0];
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        }
        return command.run(new CommandContext<>(source, line, args));
    }

    private Command<S> find(CommandNode<S> node, String[] words, int at, S source,
                            Map<String, Object> args, CommandSyntaxException[] firstError) {
        if (at == words.length) return node.getCommand();
        List<CommandNode<S>> children = node.getChildren();
        // Literals first, then typed arguments, as the real parser prefers them.
        for (int pass = 0; pass < 2; pass++) {
            // A matching literal that leads nowhere falls back to the typed arguments here, while
            // real Brigadier then tries only that literal.
            for (CommandNode<S> child : children) {
                boolean literal = child.getType() == null;
                if (literal != (pass == 0) || !child.canUse(source)) continue;
                if (literal) {
                    if (!child.getName().equals(words[at])) continue;
                } else {
                    try {
                        args.put(child.getName(), child.getType().parse(words[at]));
                    } catch (CommandSyntaxException e) {
                        if (firstError[0] == null) firstError[0] = e;
                        continue;
                    }
                }
                Command<S> found = find(child, words, at + 1, source, args, firstError);
                if (found != null) return found;
                if (!literal) args.remove(child.getName());
            }
        }
        return null;
    }
}
